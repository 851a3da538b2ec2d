/*
 * Serializable record of one scheduled event: its keys, start and end times and dates, frequency,
 * day of month, month, created and updated timestamps, and last location, all kept as strings.
 */
package Info;

import java.io.Serializable;

public class Info_EventDetail implements Serializable {

    public String EventDetails_ID_PK;
    public String EventType_ID_PK;
    public String EventType_ID_FK;
    /**
     * Times and dates are plain strings, and nothing here parses or checks their format or their
     * order.
     */
    public String EvStartTime;
    public String EvEndTime;
    public String EvStartDate;
    public String EvEndDate;
    public String Frequency;

    public String  DayofMonth;
    public String  Month;

    public String  CreatedDate;
    public String  UpdatedDate;
    public String  lastLocationDetails;

    public Info_EventDetail(){

    }

    /**
     * Copies all thirteen fields; because String is immutable, the copy shares no mutable state
     * with the source, and a null argument throws NullPointerException.
     */
    public Info_EventDetail(Info_EventDetail eve)
    {
        this.EventDetails_ID_PK = eve.EventDetails_ID_PK;
        this.EventType_ID_PK = eve.EventType_ID_PK;
        this.EventType_ID_FK = eve.EventType_ID_FK;
        this. EvStartTime = eve.EvStartTime;
        this.EvEndTime = eve.EvEndTime;
        this.EvStartDate = eve.EvStartDate;
        this.EvEndDate = eve.EvEndDate;
        this.Frequency = eve.Frequency;
        this.DayofMonth = eve.DayofMonth;
        this.Month = eve.Month;
        this.CreatedDate = eve.CreatedDate;
        this.UpdatedDate = eve.UpdatedDate;
        this.lastLocationDetails = eve.lastLocationDetails;

    }
}
