/*
 * Links a group key to a subscriber unique ID, with created and updated timestamps as strings;
 * unlike most of the Info classes here, it is not Serializable.
 */
package Info;

public class Info_GroupUserMapping {

    public String iGroupID_PK;
    public String  iSubUniqueID;
    public String CreatedDate;
    public String UpdatedDate;

    public Info_GroupUserMapping(){

    }

    public Info_GroupUserMapping(Info_GroupUserMapping user)
    {
        this.iGroupID_PK = user.iGroupID_PK;
        this.iSubUniqueID = user.iSubUniqueID;
        this.CreatedDate = user.CreatedDate;
        this.UpdatedDate = user.UpdatedDate;

    }

}
