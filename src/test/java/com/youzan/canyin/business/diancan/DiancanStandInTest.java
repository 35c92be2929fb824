package com.youzan.canyin.business.diancan;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.youzan.canyin.remote.StandInScreenTest;

/** The stand-in with two table types and three tables. */
public abstract class DiancanStandInTest extends StandInScreenTest {

    /** Hall: A1 free, A2 dining with 3 diners; Room: B1 ordering (its cart open). */
    static final String HALL = "{'typeId':1,'name':'大厅','min':1,'max':4,'tableList':["
            + "{'tableId':11,'tableNo':'A1','status':0,'typeId':1},"
            + "{'tableId':12,'tableNo':'A2','status':2,'userNum':3,'diancanId':5001,'typeId':1}]}";
    /**
     * Room's min 6 and max 12 show as 包间（6-12人）.
     */
    static final String ROOM = "{'typeId':2,'name':'包间','min':6,'max':12,'tableList':["
            + "{'tableId':21,'tableNo':'B1','status':1,'diancanStatus':1,'userNum':8,'typeId':2}]}";

    /** The types are records of cy.table.type, their tables records of cy.table, as the app makes them. */
    protected void seedTables() {
        // tableList is removed before the type is stored, so cy.table.type records hold only type
        // fields. Tables are keyed by tableId and types by typeId, both as strings.
        for (String text : new String[]{HALL, ROOM}) {
            JsonObject type = json(text);
            for (JsonElement table : type.remove("tableList").getAsJsonArray()) {
                records(server, "cy.table").put(table.getAsJsonObject().get("tableId").getAsString(), table.getAsJsonObject());
            }
            records(server, "cy.table.type").put(type.get("typeId").getAsString(), type);
        }
    }
}
