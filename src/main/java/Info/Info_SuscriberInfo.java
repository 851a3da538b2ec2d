/*
 * Serializable subscriber record holding a primary key, a unique ID, an activation code and a
 * username, all as strings.
 */
package Info;

import java.io.Serializable;

public class Info_SuscriberInfo  implements Serializable {

    public String iSubscriberID_PK;

    public String iSubUniqueID;

    public String activationCode;

    public String sUsername;

    public Info_SuscriberInfo(){

    }

    /**
     * Copies all four fields, including the activation code, so the new object carries it as well.
     */
    public Info_SuscriberInfo(Info_SuscriberInfo sub)
    {
        this.iSubscriberID_PK = sub.iSubscriberID_PK;
        this.iSubUniqueID = sub.iSubUniqueID;
        this.activationCode = sub.activationCode;
        this.sUsername = sub.sUsername;

    }
}
