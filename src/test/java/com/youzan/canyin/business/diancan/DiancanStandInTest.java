package com.youzan.canyin.business.diancan;

import com.google.gson.JsonObject;
import com.youzan.canyin.remote.StandInScreenTest;

import java.util.Map;

/** The stand-in with two table types and three tables. */
public abstract class DiancanStandInTest extends StandInScreenTest {

    /** Hall: A1 free, A2 dining with 3 diners; Room: B1 ordering (its cart open). */
    static final String HALL = "{'typeId':1,'name':'大厅','min':1,'max':4,'tableList':["
            + "{'tableId':11,'tableNo':'A1','status':0,'typeId':1},"
            + "{'tableId':12,'tableNo':'A2','status':2,'userNum':3,'diancanId':5001,'typeId':1}]}";
    static final String ROOM = "{'typeId':2,'name':'包间','min':6,'max':12,'tableList':["
            + "{'tableId':21,'tableNo':'B1','status':1,'diancanStatus':1,'userNum':8,'typeId':2}]}";

    /**
     * The table list answers the types of cy.table with their tables; each table is a record of
     * its own too (with no tables of its own, so the lists leave it out), for the single-table read.
     */
    protected void seedTables() {
        Map<String, JsonObject> tables = records(server, "cy.table");
        for (String text : new String[]{HALL, ROOM}) {
            JsonObject type = json(text);
            tables.put(type.get("typeId").getAsString(), type);
            for (com.google.gson.JsonElement table : type.getAsJsonArray("tableList")) {
                JsonObject record = table.getAsJsonObject().deepCopy();
                record.add("tableList", new com.google.gson.JsonArray());
                tables.put(record.get("tableId").getAsString(), record);
            }
        }
    }

    /** The table types alone, as the type list and the single-type read answer them. */
    protected void seedTableTypes() {
        for (String text : new String[]{HALL, ROOM}) {
            JsonObject type = json(text);
            type.remove("tableList");
            records(server, "cy.table.type").put(type.get("typeId").getAsString(), type);
        }
    }
}
