/*
 * Serializable holder for a subscriber's unique ID, username, email, welcome-screen and verified
 * state, and sVCode.
 */
package Info;

import java.io.Serializable;

public class Info_TempData  implements Serializable {

    public String iSubUniqueID;
    public String sUsername;
    public String sEmail;
    public String sWelcomeScreen;
    /**
     * The verified state is a string, not a boolean, so any check on it compares text.
     */
    public String sIsVerified;
    public String sVCode;

    public Info_TempData(){

    }

    public Info_TempData(Info_TempData temp){
        this.iSubUniqueID = temp.iSubUniqueID;
        this.sUsername = temp.sUsername;
        this.sEmail = temp.sEmail;
        this.sWelcomeScreen = temp.sWelcomeScreen;
        this.sIsVerified = temp.sIsVerified;
        this.sVCode = temp.sVCode;
    }
}
