/*
 * Non-Serializable holder that joins a group's ID, name, description, type, range and logo with
 * one selected schedule: start and end time, frequency and date.
 */
package Info;

public class Info_OneTime {

    public String GroupID;
    public String GroupName;
    public String GroupDescription;
    public String GroupType;
    public String GroupRange;
    public String GroupLogo;

    /**
     * These schedule fields, like the group fields above, are unvalidated strings that stay null
     * until set.
     */
    public String SelectedGroupSchedule;
    public String StartTime ;
    public String EndTime ;
    public String Frequency ;
    public String Date ;

    public Info_OneTime(){

    }

    /**
     * Copies all eleven fields by reference; because String is immutable, this leaves the two
     * objects independent.
     */
    public Info_OneTime(Info_OneTime one)
    {
        this.GroupID = one.GroupID;
        this.GroupName = one.GroupName;
        this.GroupDescription  = one.GroupDescription ;
        this.GroupType = one.GroupType ;
        this.GroupRange = one.GroupRange ;
        this.GroupLogo  = one.GroupLogo ;
        this.SelectedGroupSchedule = one.SelectedGroupSchedule ;
        this.StartTime  = one.StartTime ;
        this.EndTime  = one.EndTime ;
        this.Frequency  = one.Frequency ;
        this.Date   = one.Date  ;


    }
}
