/*
 * Room database implementation for three tables, subscription_info, data_use_info and
 * activation_job, at schema version 2. createOpenHelper builds a RoomOpenHelper delegate that
 * creates, drops, validates and opens the schema, then passes it to the configured SQLite
 * open-helper factory. createInvalidationTracker lists the same three tables so observers hear
 * about writes to them. clearAllTables empties those tables, and subscriptionsDao lazily builds
 * one DAO that later calls share. The table names and column definitions repeat across several
 * methods and have to change together with the identity hash whenever the schema changes.
 */
package com.zendevan.earthmate.database.subscriptions;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionRoomDatabase_Impl extends SubscriptionRoomDatabase {
  // Volatile so that a DAO written inside the synchronized block in subscriptionsDao is visible to
  // threads reading it on the unsynchronized fast path.
  private volatile SubscriptionDao _subscriptionsDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 2 is the schema version, which RoomOpenHelper compares with the stored version to choose
    // between creating, migrating or a destructive reset. The two hash strings passed after the
    // delegate are what it checks against the identity stored in room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // is_user_with_simplified_plan is declared NOT NULL DEFAULT 0, the same definition
        // SubscriptionMigration1To2 adds, so fresh and migrated databases match what
        // onValidateSchema expects. Every plan_change_ column is nullable, while current-plan
        // columns such as plan_id and is_suspended are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `subscription_info` (`imei` TEXT NOT NULL, `plan_id` INTEGER NOT NULL, `short_plan_name` TEXT, `is_suspended` INTEGER NOT NULL, `is_user_with_simplified_plan` INTEGER NOT NULL DEFAULT 0, `billing_day_of_month` INTEGER NOT NULL, `monthly_message_count_limit` INTEGER, `monthly_media_count_limit` INTEGER, `monthly_track_point_count_limit` INTEGER, `tracking_interval_seconds_free` INTEGER, `monthly_preset_count_limit` INTEGER, `risk_or_byte` TEXT NOT NULL, `enterprise_or_consumer` TEXT NOT NULL, `package_instance_id` TEXT, `unit_id` TEXT, `plan_change_plan_id` INTEGER, `plan_change_short_plan_name` TEXT, `plan_change_is_suspended` INTEGER, `plan_change_date` INTEGER, `plan_change_billing_day_of_month` INTEGER, `plan_change_monthly_message_count_limit` INTEGER, `plan_change_monthly_media_count_limit` INTEGER, `plan_change_monthly_track_point_count_limit` INTEGER, `plan_change_tracking_interval_seconds_free` INTEGER, `plan_change_monthly_preset_count_limit` INTEGER, `plan_change_risk_or_byte` TEXT, `plan_change_enterprise_or_consumer` TEXT, PRIMARY KEY(`imei`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `data_use_info` (`imei` TEXT NOT NULL, `messages_used` INTEGER NOT NULL, `media_used` INTEGER NOT NULL, `presets_used` INTEGER NOT NULL, `track_points_used` INTEGER NOT NULL, `valid_at` INTEGER, PRIMARY KEY(`imei`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `activation_job` (`reference_id` TEXT NOT NULL, `activity_type` TEXT NOT NULL, `customer_id` TEXT NOT NULL, `imei` TEXT NOT NULL, `start_date` INTEGER NOT NULL, `uac_action` TEXT NOT NULL, `uac_action_date` INTEGER NOT NULL, `resolution` TEXT, PRIMARY KEY(`reference_id`))");
        // room_master_table keeps one row with id 42 that holds the identity hash. The hash
        // written here must equal the first hash passed to RoomOpenHelper, or a later open sees a
        // mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b6af81fb2de552bbb2330a86d6866e61')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this on a destructive reset. Registered callbacks hear of it
        // through onDestructiveMigration only after all three tables are gone.
        db.execSQL("DROP TABLE IF EXISTS `subscription_info`");
        db.execSQL("DROP TABLE IF EXISTS `data_use_info`");
        db.execSQL("DROP TABLE IF EXISTS `activation_job`");
        // A null list means no callbacks were registered. The same check guards the loops in
        // onCreate and onOpen.
        List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the opened database first and then sets up the invalidation tracker on it, so
        // both are ready before any registered onOpen callback runs.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Runs after migrations to remove any leftover FTS sync triggers from the database.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Builds the expected shape of subscription_info and compares it with what TableInfo.read
        // finds on disk. The Column arguments are name, type, not-null, primary-key position (1
        // for imei, 0 for the rest), default value and a created-from marker. The initial capacity
        // of 27 equals the number of columns put below and only sizes the map.
        final HashMap<String, TableInfo.Column> _columnsSubscriptionInfo = new HashMap<String, TableInfo.Column>(27);
        _columnsSubscriptionInfo.put("imei", new TableInfo.Column("imei", "TEXT", true, 1, null, 1));
        _columnsSubscriptionInfo.put("plan_id", new TableInfo.Column("plan_id", "INTEGER", true, 0, null, 1));
        _columnsSubscriptionInfo.put("short_plan_name", new TableInfo.Column("short_plan_name", "TEXT", false, 0, null, 1));
        _columnsSubscriptionInfo.put("is_suspended", new TableInfo.Column("is_suspended", "INTEGER", true, 0, null, 1));
        // The only column with a default, the text "0", matching both the create statement and the
        // migration.
        _columnsSubscriptionInfo.put("is_user_with_simplified_plan", new TableInfo.Column("is_user_with_simplified_plan", "INTEGER", true, 0, "0", 1));
        _columnsSubscriptionInfo.put("billing_day_of_month", new TableInfo.Column("billing_day_of_month", "INTEGER", true, 0, null, 1));
        _columnsSubscriptionInfo.put("monthly_message_count_limit", new TableInfo.Column("monthly_message_count_limit", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("monthly_media_count_limit", new TableInfo.Column("monthly_media_count_limit", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("monthly_track_point_count_limit", new TableInfo.Column("monthly_track_point_count_limit", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("tracking_interval_seconds_free", new TableInfo.Column("tracking_interval_seconds_free", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("monthly_preset_count_limit", new TableInfo.Column("monthly_preset_count_limit", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("risk_or_byte", new TableInfo.Column("risk_or_byte", "TEXT", true, 0, null, 1));
        _columnsSubscriptionInfo.put("enterprise_or_consumer", new TableInfo.Column("enterprise_or_consumer", "TEXT", true, 0, null, 1));
        _columnsSubscriptionInfo.put("package_instance_id", new TableInfo.Column("package_instance_id", "TEXT", false, 0, null, 1));
        _columnsSubscriptionInfo.put("unit_id", new TableInfo.Column("unit_id", "TEXT", false, 0, null, 1));
        _columnsSubscriptionInfo.put("plan_change_plan_id", new TableInfo.Column("plan_change_plan_id", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("plan_change_short_plan_name", new TableInfo.Column("plan_change_short_plan_name", "TEXT", false, 0, null, 1));
        _columnsSubscriptionInfo.put("plan_change_is_suspended", new TableInfo.Column("plan_change_is_suspended", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("plan_change_date", new TableInfo.Column("plan_change_date", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("plan_change_billing_day_of_month", new TableInfo.Column("plan_change_billing_day_of_month", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("plan_change_monthly_message_count_limit", new TableInfo.Column("plan_change_monthly_message_count_limit", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("plan_change_monthly_media_count_limit", new TableInfo.Column("plan_change_monthly_media_count_limit", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("plan_change_monthly_track_point_count_limit", new TableInfo.Column("plan_change_monthly_track_point_count_limit", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("plan_change_tracking_interval_seconds_free", new TableInfo.Column("plan_change_tracking_interval_seconds_free", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("plan_change_monthly_preset_count_limit", new TableInfo.Column("plan_change_monthly_preset_count_limit", "INTEGER", false, 0, null, 1));
        _columnsSubscriptionInfo.put("plan_change_risk_or_byte", new TableInfo.Column("plan_change_risk_or_byte", "TEXT", false, 0, null, 1));
        _columnsSubscriptionInfo.put("plan_change_enterprise_or_consumer", new TableInfo.Column("plan_change_enterprise_or_consumer", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysSubscriptionInfo = new HashSet<>(0);
        final HashSet _indicesSubscriptionInfo = new HashSet<>(0);
        final TableInfo _infoSubscriptionInfo = new TableInfo("subscription_info", _columnsSubscriptionInfo, _foreignKeysSubscriptionInfo, _indicesSubscriptionInfo);
        final TableInfo _existingSubscriptionInfo = TableInfo.read(db, "subscription_info");
        // The first mismatching table returns at once, so later tables are not checked. The
        // message names the entity class and prints the expected and found shapes. A false result
        // makes RoomOpenHelper reject the database instead of opening it.
        if (!_infoSubscriptionInfo.equals(_existingSubscriptionInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "subscription_info(com.zendevan.earthmate.database.subscriptions.entities.SubscriptionInfoEntity).\n"
              + " Expected:\n" + _infoSubscriptionInfo + "\n"
              + " Found:\n" + _existingSubscriptionInfo);
        }
        // Same check for data_use_info, where imei is the only primary-key column and valid_at the
        // only nullable one.
        final HashMap<String, TableInfo.Column> _columnsDataUseInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsDataUseInfo.put("imei", new TableInfo.Column("imei", "TEXT", true, 1, null, 1));
        _columnsDataUseInfo.put("messages_used", new TableInfo.Column("messages_used", "INTEGER", true, 0, null, 1));
        _columnsDataUseInfo.put("media_used", new TableInfo.Column("media_used", "INTEGER", true, 0, null, 1));
        _columnsDataUseInfo.put("presets_used", new TableInfo.Column("presets_used", "INTEGER", true, 0, null, 1));
        _columnsDataUseInfo.put("track_points_used", new TableInfo.Column("track_points_used", "INTEGER", true, 0, null, 1));
        _columnsDataUseInfo.put("valid_at", new TableInfo.Column("valid_at", "INTEGER", false, 0, null, 1));
        final HashSet _foreignKeysDataUseInfo = new HashSet<>(0);
        final HashSet _indicesDataUseInfo = new HashSet<>(0);
        final TableInfo _infoDataUseInfo = new TableInfo("data_use_info", _columnsDataUseInfo, _foreignKeysDataUseInfo, _indicesDataUseInfo);
        final TableInfo _existingDataUseInfo = TableInfo.read(db, "data_use_info");
        if (!_infoDataUseInfo.equals(_existingDataUseInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "data_use_info(com.zendevan.earthmate.database.subscriptions.entities.SubscriptionDataUseEntity).\n"
              + " Expected:\n" + _infoDataUseInfo + "\n"
              + " Found:\n" + _existingDataUseInfo);
        }
        // activation_job is keyed by reference_id rather than imei, so several rows may share one
        // imei. resolution is its only nullable column.
        final HashMap<String, TableInfo.Column> _columnsActivationJob = new HashMap<String, TableInfo.Column>(8);
        _columnsActivationJob.put("reference_id", new TableInfo.Column("reference_id", "TEXT", true, 1, null, 1));
        _columnsActivationJob.put("activity_type", new TableInfo.Column("activity_type", "TEXT", true, 0, null, 1));
        _columnsActivationJob.put("customer_id", new TableInfo.Column("customer_id", "TEXT", true, 0, null, 1));
        _columnsActivationJob.put("imei", new TableInfo.Column("imei", "TEXT", true, 0, null, 1));
        _columnsActivationJob.put("start_date", new TableInfo.Column("start_date", "INTEGER", true, 0, null, 1));
        _columnsActivationJob.put("uac_action", new TableInfo.Column("uac_action", "TEXT", true, 0, null, 1));
        _columnsActivationJob.put("uac_action_date", new TableInfo.Column("uac_action_date", "INTEGER", true, 0, null, 1));
        _columnsActivationJob.put("resolution", new TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysActivationJob = new HashSet<>(0);
        final HashSet _indicesActivationJob = new HashSet<>(0);
        final TableInfo _infoActivationJob = new TableInfo("activation_job", _columnsActivationJob, _foreignKeysActivationJob, _indicesActivationJob);
        final TableInfo _existingActivationJob = TableInfo.read(db, "activation_job");
        if (!_infoActivationJob.equals(_existingActivationJob)) {
          return new RoomOpenHelper.ValidationResult(false, "activation_job(com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity).\n"
              + " Expected:\n" + _infoActivationJob + "\n"
              + " Found:\n" + _existingActivationJob);
        }
        // Reached only when all three tables match their expected shapes.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b6af81fb2de552bbb2330a86d6866e61", "b9cdd8e9869ec4d4d0e65f492dfa7767");
    // The database file name comes from config.name, and the callback is the RoomOpenHelper built
    // above, which runs the create, migrate and validate steps.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps stay empty because there are no FTS shadow tables or views. The three names are
    // the tables whose writes notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "subscription_info","data_use_info","activation_job");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes run in one transaction, so either every table is emptied or, if one
      // fails, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `subscription_info`");
      _db.execSQL("DELETE FROM `data_use_info`");
      _db.execSQL("DELETE FROM `activation_job`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction even when a delete throws, rolling back if setTransactionSuccessful
      // was not reached. The checkpoint and VACUUM below run in both cases.
      super.endTransaction();
      // A full WAL checkpoint copies journaled changes into the main file before VACUUM. The
      // cursor is closed right away because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction opened
      // by the caller is still active after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConverters = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO class to the converter classes its implementation reports needing.
    _typeConverters.put(SubscriptionDao.class, SubscriptionDaoImpl.getRequiredConverters());
    return _typeConverters;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // Empty set: no auto-migration spec classes are required.
    final HashSet<Class<? extends Object>> _autoMigrationSpecsSet = new HashSet<Class<? extends Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(
      Map autoMigrationSpecsMap) {
    // Always returns SubscriptionMigration1To2, and autoMigrationSpecsMap is not read.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    _autoMigrations.add(new SubscriptionMigration1To2());
    return _autoMigrations;
  }

  @Override
  public SubscriptionDao subscriptionsDao() {
    // Skips locking once the DAO exists. The second null check inside synchronized stops two
    // threads that both saw null from creating two DAOs.
    if (_subscriptionsDao != null) {
      return _subscriptionsDao;
    } else {
      synchronized(this) {
        if(_subscriptionsDao == null) {
          _subscriptionsDao = new SubscriptionDaoImpl(this);
        }
        return _subscriptionsDao;
      }
    }
  }
}
