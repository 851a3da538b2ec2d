/*
 * Serializable pair of an event type's key and name, with an empty constructor and a copy
 * constructor that copies both fields.
 */
package Info;

import java.io.Serializable;

public class Info_EventType implements Serializable {

    public String EventType_ID_PK;
    public String  TypeName;

    public Info_EventType(){

    }

    public Info_EventType(Info_EventType eve)
    {
        this.EventType_ID_PK = eve.EventType_ID_PK;
        this.TypeName = eve.TypeName;

    }
}
