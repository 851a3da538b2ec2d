/*
 * Serializable record of one user's group membership, held as five public strings, with an empty
 * constructor and a field-by-field copy constructor.
 */
package Info;

import java.io.Serializable;

public class GroupUserInfo implements Serializable {

    public String nGroupID;
    public String  nSubUniqueID;
    public String nUsername;
    public String nGroupname;
    public String nFlag;

    public GroupUserInfo(){

    }

    /**
     * Copies each of the five fields by reference, and a null argument throws
     * NullPointerException.
     */
    public GroupUserInfo(GroupUserInfo nuser){
        this.nGroupID = nuser.nGroupID;
        this.nSubUniqueID = nuser.nSubUniqueID;
        this.nUsername = nuser.nUsername;
        this.nGroupname = nuser.nGroupname;
        this.nFlag = nuser.nFlag;
    }
}
