/*
 * Serializable description of a group: its ID, name, description, type, range, image URL and
 * subscriber key, plus frequency, rtype, lat, lon, location name and alert, all as strings.
 */
package Info;

import java.io.Serializable;

public class Info_GroupDetails implements Serializable {

    public String  iGroupID_PK;
    public String  sGroupName;
    public String sGroupDescription;
    public String  sGroupType;
    /**
     * The i-prefixed IDs and the range are strings too, so this class does no numeric conversion
     * or bounds check.
     */
    public String iGroupRange;
    public String sGroupImageURL;
    public String iSubscriberID_PK;

    public String Frequency;
    public String rtype;
    public String lat;
    public String lon;
    public String locname;
    public String alert;

    public Info_GroupDetails(){

    }

    /**
     * Copies all thirteen fields one by one; a field added to the class but not here is left null
     * in every copy.
     */
    public Info_GroupDetails(Info_GroupDetails Gro)
    {   this.iGroupID_PK = Gro.iGroupID_PK;
        this.sGroupName = Gro.sGroupName;
        this.sGroupDescription = Gro.sGroupDescription;
        this.sGroupType = Gro.sGroupType;
        this.iGroupRange = Gro.iGroupRange;
        this.sGroupImageURL = Gro.sGroupImageURL;
        this.iSubscriberID_PK = Gro.iSubscriberID_PK;
        this.Frequency = Gro.Frequency;
        this.rtype = Gro.rtype;
        this.lat = Gro.lat;
        this.lon = Gro.lon;
        this.locname = Gro.locname;
        this.alert = Gro.alert;


    }
}
