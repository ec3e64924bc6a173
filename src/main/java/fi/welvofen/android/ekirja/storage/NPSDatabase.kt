/*
 * Keeps NPS survey answers in a local SQLite table and turns the stored rows into JSON payloads.
 * The NPS object lists the table's columns and builds the create and migration SQL from them,
 * which the helper then runs in onCreate and onUpgrade. addNPSValue inserts a row only when no row
 * with the same filled time exists, and removeNPSValue deletes rows by that time. getLocalNPSValue
 * reads every row and converts each one through createNPSJSONObject. Inserts and deletes share one
 * private lock object, but reading does not take it.
 */
package fi.welvofen.android.ekirja.storage

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import fi.welvofen.android.ekirja.utils.KirjaLog
import org.json.JSONObject
import java.util.Locale

/**
 * The database file is "nps.db" because NPS.name is "nps". Opening a file stored at a lower
 * version than NPS_DB_VERSION (3) runs onUpgrade first.
 */
class NPSDatabase(context: Context) : SQLiteOpenHelper(context.applicationContext, NPSDatabase.NPS.name + ".db", null, NPSDatabase.NPS_DB_VERSION) {

    /**
     * Held by addNPSValue and removeNPSValue, so the duplicate check and the insert cannot
     * interleave with another write made through this instance.
     */
    private val mLock: Any

    object NPS : AbstractTable() {

        /**
         * Each constant is one column, and the declaration order is the column order in createSQL.
         * Only REQUIRES_CONTACT has a default value.
         */
        enum class Col private constructor(private val colType: AbstractTable.ColType, private val defaultValue: String? = null) : AbstractTable.Column {
            _ID(AbstractTable.ColType.INTEGER),
            SERVICE_NAME(AbstractTable.ColType.TEXT),
            SESSION_ID(AbstractTable.ColType.INTEGER),
            USER(AbstractTable.ColType.TEXT),
            NPS_VALUE(AbstractTable.ColType.INTEGER),
            COMMENT(AbstractTable.ColType.TEXT),
            FILLED_TIME(AbstractTable.ColType.INTEGER),
            CLIENT_VERSION(AbstractTable.ColType.INTEGER),
            REQUIRES_CONTACT(AbstractTable.ColType.INTEGER, "0"),
            CLIENT_VERSION_NAME(AbstractTable.ColType.TEXT),
            USER_AGENT(AbstractTable.ColType.TEXT);

            /**
             * Uses the English locale so the name does not depend on the device's locale; for
             * example, SESSION_ID becomes "session_id".
             */
            val columnName: String
                get() = this.name.toLowerCase(Locale.ENGLISH)

            val columnType: String
                get() = colType.name

            /**
             * For example, _ID yields "_id INTEGER PRIMARY KEY AUTOINCREMENT" and REQUIRES_CONTACT
             * yields "requires_contact INTEGER DEFAULT 0".
             */
            override fun getSQLLine(): String =
                columnName + ' '.toString() + columnType + (if (this == Col._ID) " PRIMARY KEY AUTOINCREMENT" else "") + (if (defaultValue != null) " DEFAULT " + defaultValue else "")
        }

        /**
         * joinToString separates the entries with ", ", so the statement holds all eleven columns,
         * which is the version-3 schema.
         */
        val createSQL: String
            get() = "CREATE TABLE " + name + " (" + Col.values().joinToString { it.getSQLLine() } + ")"

        const val name = "nps"

        /**
         * A fixed version-2 schema without client_version_name or user_agent. Keeping it literal
         * means later edits to Col do not change what the version-1 migration builds.
         */
        const val createSQLv2 = "CREATE TABLE nps (_id INTEGER PRIMARY KEY AUTOINCREMENT,service_name TEXT,session_id INTEGER,user TEXT,nps_value INTEGER,comment TEXT,filled_time INTEGER,client_version INTEGER,requires_contact INTEGER DEFAULT 0)"

        /**
         * Copies the rows from the renamed nps_orig table. The Col entries print their upper-case
         * enum names, which still match the lower-case columns because SQLite identifiers are
         * case-insensitive. The first two source columns are written out literally. _id and
         * requires_contact are not copied, so copied rows get new ids and requires_contact 0.
         */
        val upgradeTableSQLVersion2: String
            get() = "INSERT INTO " + name + "(" +
                    Col.SERVICE_NAME + ", " +
                    Col.SESSION_ID + ", " +
                    Col.USER + ", " +
                    Col.NPS_VALUE + ", " +
                    Col.COMMENT + ", " +
                    Col.FILLED_TIME + ", " +
                    Col.CLIENT_VERSION +
                    " ) SELECT SERIVE_NAME, SESSIONID, " +
                    Col.USER + ", " +
                    Col.NPS_VALUE + ", " +
                    Col.COMMENT + ", " +
                    Col.FILLED_TIME + ", " +
                    Col.CLIENT_VERSION +
                    " FROM " + name + "_orig"
    }

    /**
     * The user agent is kept outside the JSON payload. Data-class equality lets a set merge
     * entries whose contents are equal.
     */
    data class NPSData(val userAgent: String, val payload: JSONObject)

    init {
        this.mLock = Any()
    }

    fun addNPSValue(serviceName: String, sessionId: Long, npsValue: Int, timestamp: Long, user: String?, comment: String?, requiresContact: Boolean, clientVersionCode: Int, clientVersionName: String, userAgent: String) {
        // Only scores 0 through 10 inclusive are stored. Any other value returns without a write
        // or a log entry.
        if (npsValue > -1 && npsValue < 11) {
            try {
                synchronized(this.mLock) {
                    val db = writableDatabase
                    val whereClause = NPSDatabase.NPS.Col.FILLED_TIME.columnName + " = ?"
                    // filled_time serves as a duplicate key. Calling twice with the same timestamp
                    // stores only one row.
                    db.query(
                            NPSDatabase.NPS.name,
                            null,
                            whereClause,
                            arrayOf(timestamp.toString()),
                            null,
                            null,
                            null
                    ).use { cursor ->
                        if (cursor.count == 0) {
                            val sqLiteDatabase = writableDatabase
                            val cv = ContentValues()
                            cv.put(NPSDatabase.NPS.Col.USER.columnName, user)
                            cv.put(NPSDatabase.NPS.Col.SERVICE_NAME.columnName, serviceName)
                            cv.put(NPSDatabase.NPS.Col.SESSION_ID.columnName, sessionId)
                            cv.put(NPSDatabase.NPS.Col.NPS_VALUE.columnName, npsValue)
                            cv.put(NPSDatabase.NPS.Col.FILLED_TIME.columnName, timestamp)
                            cv.put(NPSDatabase.NPS.Col.COMMENT.columnName, comment)
                            // The boolean is stored as 1 or 0, and getLocalNPSValue reads it back
                            // as "!= 0".
                            cv.put(NPSDatabase.NPS.Col.REQUIRES_CONTACT.columnName, if (requiresContact) 1 else 0)
                            cv.put(NPSDatabase.NPS.Col.CLIENT_VERSION.columnName, clientVersionCode)
                            cv.put(NPSDatabase.NPS.Col.CLIENT_VERSION_NAME.columnName, clientVersionName)
                            cv.put(NPSDatabase.NPS.Col.USER_AGENT.columnName, userAgent)

                            sqLiteDatabase.insert(NPSDatabase.NPS.name, null, cv)
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure, including a database error, is logged at debug level and swallowed,
                // so the caller gets no sign that the row was not stored.
                KirjaLog.d(this.className, "exception", e)
            }

        }
    }

    fun removeNPSValue(addedTime: Long) {
        synchronized(this.mLock) {
            val db = writableDatabase
            // Deletes every row whose filled_time equals addedTime. The Long is joined into the
            // clause as a plain number instead of a bound argument.
            db.delete(NPSDatabase.NPS.name, NPSDatabase.NPS.Col.FILLED_TIME.columnName + " = " + addedTime, null)
        }
    }

    /**
     * Reads the whole table without taking mLock. An empty table gives an empty set, and rows that
     * map to equal NPSData collapse into one element.
     */
    internal fun getLocalNPSValue(): Set<NPSData> {
        writableDatabase.query(NPSDatabase.NPS.name, null, null, null, null, null, null).use { c ->
            val set = HashSet<NPSData>()
            while (c.moveToNext()) {
                val service = c.getString(c.getColumnIndex(NPSDatabase.NPS.Col.SERVICE_NAME.columnName))
                val sessionId = c.getLong(c.getColumnIndex(NPSDatabase.NPS.Col.SESSION_ID.columnName))
                val npsValue = c.getInt(c.getColumnIndex(NPSDatabase.NPS.Col.NPS_VALUE.columnName))
                val npsFeedback = c.getString(c.getColumnIndex(NPSDatabase.NPS.Col.COMMENT.columnName))
                val contactInfo = c.getString(c.getColumnIndex(NPSDatabase.NPS.Col.USER.columnName))
                val dbTime = c.getLong(c.getColumnIndex(NPSDatabase.NPS.Col.FILLED_TIME.columnName))
                val shouldContact = c.getInt(c.getColumnIndex(NPSDatabase.NPS.Col.REQUIRES_CONTACT.columnName)) != 0
                var clientVersionRaw: String? = c.getString(c.getColumnIndex(NPSDatabase.NPS.Col.CLIENT_VERSION_NAME.columnName))
                // Rows that passed through onUpgrade have null in the two columns added there, and
                // these are sent on as "".
                if (clientVersionRaw == null)
                    clientVersionRaw = ""
                var userAgent: String? = c.getString(c.getColumnIndex(NPSDatabase.NPS.Col.USER_AGENT.columnName))
                if (userAgent == null)
                    userAgent = ""
                set.add(createNPSJSONObject(service,
                        sessionId,
                        npsValue,
                        npsFeedback,
                        contactInfo,
                        dbTime,
                        shouldContact,
                        clientVersionRaw,
                        userAgent))
            }

            return set
        }
    }

    /**
     * A null feedback or username becomes "". The nested user object always carries the fixed
     * strings "EMAIL" and "ANDROID" next to the given client version.
     */
    fun createNPSJSONObject(serviceName: String, sessionId: Long, npsScore: Int, feedback: String?, username: String?, time: Long, requiresContact: Boolean, clientVersion: String, userAgent: String): NPSData {
        val payload = JSONObject()
        payload.put("service", serviceName)
        payload.put("sessionId", sessionId)
        payload.put("npsScore", npsScore)
        payload.put("timestamp", time)
        payload.put("npsFeedback", feedback ?: "")
        payload.put("requiresContact", requiresContact)

        val user = JSONObject()
        user.put("credentialsType", "EMAIL")
        user.put("credentialsValue", username ?: "")
        user.put("clientType", "ANDROID")
        user.put("clientVersion", clientVersion)
        payload.put("user", user)
        return NPSData(userAgent, payload)
    }

    private val className: String
        get() = NPSDatabase::class.java.simpleName

    @Synchronized override fun close() {
        super.close()
        KirjaLog.w(this.className, "Database closed.")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Each branch takes the table straight to version 3. Version 1 is rebuilt by rename,
        // create, copy and drop, and then gets the two columns. Version 2 only gets the two
        // columns. Any other old version leaves the table unchanged, yet the "upgraded" log line
        // is still written.
        when (oldVersion) {
            1 -> {
                db.execSQL("ALTER TABLE ${NPS.name} RENAME TO ${NPS.name}_orig")
                db.execSQL(NPS.createSQLv2)
                db.execSQL(NPS.upgradeTableSQLVersion2)
                db.execSQL("DROP TABLE ${NPS.name}_orig")
                // the version 2 table still lacks the columns added in version 3
                db.execSQL("ALTER TABLE ${NPS.name} ADD COLUMN ${NPS.Col.CLIENT_VERSION_NAME.columnName} ${NPS.Col.CLIENT_VERSION_NAME.columnType} default null")
                db.execSQL("ALTER TABLE ${NPS.name} ADD COLUMN ${NPS.Col.USER_AGENT.columnName} ${NPS.Col.USER_AGENT.columnType} default null")
            }
            2 -> {
                db.execSQL("ALTER TABLE ${NPS.name} ADD COLUMN ${NPS.Col.CLIENT_VERSION_NAME.columnName} ${NPS.Col.CLIENT_VERSION_NAME.columnType} default null")
                db.execSQL("ALTER TABLE ${NPS.name} ADD COLUMN ${NPS.Col.USER_AGENT.columnName} ${NPS.Col.USER_AGENT.columnType} default null")
            }
            else -> {
                // no op
            }
        }
        KirjaLog.i(this.className, "Database upgraded.")
    }

    /**
     * A fresh install gets the full version-3 schema straight from Col, so it never runs the
     * upgrade steps.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(NPS.createSQL)
    }

    companion object {
        const val NPS_CONTACT_INFO_KEY = "contactInfo"
        const val NPS_DB_VERSION = 3
        const val NPS_FEEDBACK_KEY = "feedback"
        const val NPS_SERVICE_NAME_KEY = "serviceName"
        const val NPS_SHOULD_CONTACT_KEY = "shouldContact"
        const val NPS_VALUE_KEY = "npsValue"
    }
}
