/*
 * Stores and reads three SQLite tables on the Room database passed to the constructor:
 * subscription_info, data_use_info and activation_job. Each write is a suspend call that
 * CoroutinesRoom.execute runs inside a transaction, using either an insertion adapter that does
 * INSERT OR REPLACE or a shared prepared statement that is acquired, bound, executed and released
 * on every call. Reads turn each cursor row into an entity in one of three ways: a one-shot
 * suspend call, a Flow that runs its query again when its table changes, or one blocking lookup.
 * Enum columns hold the constant names through paired switch methods, booleans hold 1 or 0, and
 * dates pass through DateConverter.
 */
package com.zendevan.earthmate.database.subscriptions;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.date.DateConverter;
import app.subscription.DataUseInfo;
import app.subscription.SubscriptionInfoEntity;

import com.zendevan.components.web.messenger.models.SubscriptionInfoModel.EnterpriseOrConsumer;
import com.zendevan.components.web.messenger.models.SubscriptionInfoModel.RiskOrByte;
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity;
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity.ActivityType;
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity.Resolution;
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity.UACAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every field is final and is set only in the constructor, so an instance holds no state that
 * changes after construction. Each public method builds its own cursor or binds its own statement
 * per call.
 */
public final class SubscriptionDaoImpl implements SubscriptionDao {
    /**
     * The database that every adapter, statement and query here runs against. It also supplies
     * beginTransaction, setTransactionSuccessful and endTransaction, which wrap each write below.
     */
    private final RoomDatabase __db;

    /**
     * Writes whole subscription_info rows for upsertSubscriptionInfo. Its bind step maps 27 entity
     * values onto 27 placeholders in the same order as the column list of its INSERT.
     */
    private final EntityInsertionAdapter<SubscriptionInfoEntity> __insertionAdapterOfSubscriptionInfoEntity;

    /**
     * Adapter behind upsertDataUseInfo. It binds six DataUseInfo values into data_use_info by
     * INSERT OR REPLACE.
     */
    private final EntityInsertionAdapter<DataUseInfo> __insertionAdapterOfSubscriptionDataUseEntity;

    /**
     * Adapter behind insertActivationJob. It binds eight ActivationJobEntity values into
     * activation_job by INSERT OR REPLACE.
     */
    private final EntityInsertionAdapter<ActivationJobEntity> __insertionAdapterOfActivationJobEntity;

    /**
     * A SharedSQLiteStatement keeps one compiled statement that later calls can reuse. Each user
     * acquires it, binds arguments, executes it and releases it so the next call can take it
     * again. This field and the six below follow that pattern, one per UPDATE or DELETE.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateActivationJobResolution;

    /**
     * Used only by updateActivationJobUacAction. It needs three arguments, bound by index.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateActivationJobUacAction;

    /**
     * Used only by deleteSubscriptionInfo, with the imei as its single argument.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteSubscriptionInfoByImei;

    /**
     * Used only by deleteDataUseInfo, with the imei as its single argument.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteDataUseByImei;

    /**
     * Used only by deleteActivationJob, with the reference id as its single argument.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteActivationJobByReferenceId;

    /**
     * Used only by deleteAllSubscriptionInfo. It takes no arguments.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllSubsInfoData;

    /**
     * Used only by deleteAllDataUseInfo. It takes no arguments.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAllDataUseData;

    /**
     * Only builds the adapters and statements, each as an anonymous subclass whose createQuery
     * returns its SQL. Room compiles that SQL when a statement is first acquired, so constructing
     * this object does not touch the database.
     */
    public SubscriptionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSubscriptionInfoEntity = new EntityInsertionAdapter<SubscriptionInfoEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means that if the new row clashes with an existing row on a
                // uniqueness constraint, SQLite deletes the old row and inserts this one. A
                // repeated write therefore replaces the whole row instead of failing. There are 27
                // placeholders for 27 columns, and bind below must fill them in exactly this
                // order.
                return "INSERT OR REPLACE INTO `subscription_info` (`imei`,`plan_id`,`short_plan_name`,`is_suspended`,`is_user_with_simplified_plan`,`billing_day_of_month`,`monthly_message_count_limit`,`monthly_media_count_limit`,`monthly_track_point_count_limit`,`tracking_interval_seconds_free`,`monthly_preset_count_limit`,`risk_or_byte`,`enterprise_or_consumer`,`package_instance_id`,`unit_id`,`plan_change_plan_id`,`plan_change_short_plan_name`,`plan_change_is_suspended`,`plan_change_date`,`plan_change_billing_day_of_month`,`plan_change_monthly_message_count_limit`,`plan_change_monthly_media_count_limit`,`plan_change_monthly_track_point_count_limit`,`plan_change_tracking_interval_seconds_free`,`plan_change_monthly_preset_count_limit`,`plan_change_risk_or_byte`,`plan_change_enterprise_or_consumer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SubscriptionInfoEntity entity) {
                // bindString does not accept null on SQLite statements. For that reason each
                // nullable text value gets a branch that binds SQL NULL in its place.
                if (entity.getImei() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getImei());
                }
                // plan_id, is_suspended, is_user_with_simplified_plan and billing_day_of_month
                // have no null branch. A row written here always has numbers in columns 2, 4, 5
                // and 6.
                statement.bindLong(2, entity.getPlanId());
                if (entity.getShortPlanName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getShortPlanName());
                }
                // Booleans are stored as 1 for true and 0 for false. The readers map any nonzero
                // value back to true, so only 0 reads as false.
                final int _tmp = entity.isSuspended() ? 1 : 0;
                statement.bindLong(4, _tmp);
                final int _tmp_1 = entity.isUserWithSimplifiedPlan() ? 1 : 0;
                statement.bindLong(5, _tmp_1);
                statement.bindLong(6, entity.getBillingDayOfMonth());
                // The five monthly or interval limits are nullable Integers. A missing limit is
                // stored as NULL, not 0, and the reader gives it back as null, so "no limit
                // stored" stays distinct from a limit of zero.
                if (entity.getMonthlyMessageCountLimit() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, entity.getMonthlyMessageCountLimit());
                }
                if (entity.getMonthlyMediaCountLimit() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.getMonthlyMediaCountLimit());
                }
                if (entity.getMonthlyTrackPointCountLimit() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getMonthlyTrackPointCountLimit());
                }
                if (entity.getTrackingIntervalSecondsFree() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getTrackingIntervalSecondsFree());
                }
                if (entity.getMonthlyPresetCountLimit() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindLong(11, entity.getMonthlyPresetCountLimit());
                }
                // risk_or_byte and enterprise_or_consumer are written as the constant name, so
                // RiskOrByte.Byte is stored as "Byte". There is no null branch here, so the entity
                // must carry both values. A constant that the converter methods do not list throws
                // IllegalArgumentException, and nothing is written.
                statement.bindString(12, SubscriptionDaoImpl.this.riskOrByteToString(entity.getRiskOrByte()));
                statement.bindString(13, SubscriptionDaoImpl.this.enterpriseOrConsumerToString(entity.getEnterpriseOrConsumer()));
                if (entity.getPackageInstanceId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getPackageInstanceId());
                }
                if (entity.getUnitId() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getUnitId());
                }
                // Columns 16 to 27 mirror the current-plan columns under a plan_change_ prefix.
                // Every one of them has a null branch or a null check on its converted value, so
                // any of them may be stored as NULL.
                if (entity.getPlanChangePlanId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, entity.getPlanChangePlanId());
                }
                if (entity.getPlanChangeShortPlanName() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getPlanChangeShortPlanName());
                }
                // Keeps three states apart: null stays NULL, true becomes 1 and false becomes 0.
                // Going through a nullable Integer first stops null from collapsing into false.
                final Integer _tmpPlanChangeIsSuspended;
                if (entity.getPlanChangeIsSuspended() == null) {
                    _tmpPlanChangeIsSuspended = null;
                } else {
                    _tmpPlanChangeIsSuspended = entity.getPlanChangeIsSuspended() ? 1 : 0;
                }
                if (_tmpPlanChangeIsSuspended == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, _tmpPlanChangeIsSuspended);
                }
                // The Date is converted by DateConverter.toLong, and whatever Long it returns is
                // stored. A null result binds NULL. The readers pass this column back through
                // DateConverter.toDate, so the two conversions must stay inverses for a date to
                // survive a round trip.
                final Long _tmp_2 = DateConverter.INSTANCE.toLong(entity.getPlanChangeDate());
                if (_tmp_2 == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, _tmp_2);
                }
                if (entity.getPlanChangeBillingDayOfMonth() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, entity.getPlanChangeBillingDayOfMonth());
                }
                if (entity.getPlanChangeMonthlyMessageCountLimit() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindLong(21, entity.getPlanChangeMonthlyMessageCountLimit());
                }
                if (entity.getPlanChangeMonthlyMediaCountLimit() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindLong(22, entity.getPlanChangeMonthlyMediaCountLimit());
                }
                if (entity.getPlanChangeMonthlyTrackPointCountLimit() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindLong(23, entity.getPlanChangeMonthlyTrackPointCountLimit());
                }
                if (entity.getPlanChangeTrackingIntervalSecondsFree() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, entity.getPlanChangeTrackingIntervalSecondsFree());
                }
                if (entity.getPlanChangeMonthlyPresetCountLimit() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindLong(25, entity.getPlanChangeMonthlyPresetCountLimit());
                }
                if (entity.getPlanChangeRiskOrByte() == null) {
                    statement.bindNull(26);
                } else {
                    // Same name mapping as column 12, but reached only when a pending value is
                    // present, so an absent one is stored as NULL.
                    statement.bindString(26, SubscriptionDaoImpl.this.riskOrByteToString(entity.getPlanChangeRiskOrByte()));
                }
                if (entity.getPlanChangeEnterpriseOrConsumer() == null) {
                    statement.bindNull(27);
                } else {
                    // Same name mapping as column 13. Both columns therefore hold the identical
                    // spellings "Consumer" or "Professional".
                    statement.bindString(27, SubscriptionDaoImpl.this.enterpriseOrConsumerToString(entity.getPlanChangeEnterpriseOrConsumer()));
                }
            }
        };
        this.__insertionAdapterOfSubscriptionDataUseEntity = new EntityInsertionAdapter<DataUseInfo>(__db) {
            @Override
            public String createQuery() {
                // Six placeholders for six columns. bind fills positions 1 to 6 in this order.
                return "INSERT OR REPLACE INTO `data_use_info` (`imei`,`messages_used`,`media_used`,`presets_used`,`track_points_used`,`valid_at`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DataUseInfo entity) {
                // A null imei is bound as SQL NULL, since bindString does not accept null.
                if (entity.getImei() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getImei());
                }
                // The four usage counts have no null branch. Each row always stores numbers in
                // columns 2 to 5, and the reader takes them back with getInt.
                statement.bindLong(2, entity.getMessagesUsed());
                statement.bindLong(3, entity.getMediaUsed());
                statement.bindLong(4, entity.getPresetsUsed());
                statement.bindLong(5, entity.getTrackPointsUsed());
                // valid_at goes through DateConverter.toLong. A null result is stored as NULL and
                // read back through toDate.
                final Long _tmp = DateConverter.INSTANCE.toLong(entity.getValidAt());
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp);
                }
            }
        };
        this.__insertionAdapterOfActivationJobEntity = new EntityInsertionAdapter<ActivationJobEntity>(__db) {
            @Override
            public String createQuery() {
                // Eight placeholders in column order. Positions 2 and 6 get enum names from the
                // converter methods, and positions 5 and 7 get converted dates.
                return "INSERT OR REPLACE INTO `activation_job` (`reference_id`,`activity_type`,`customer_id`,`imei`,`start_date`,`uac_action`,`uac_action_date`,`resolution`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                    ActivationJobEntity entity) {
                if (entity.getReferenceId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getReferenceId());
                }
                // activity_type and uac_action are bound with no null branch here, and the readers
                // fetch them with no isNull check. Both columns are expected to always hold one of
                // the names the converters accept.
                statement.bindString(2, SubscriptionDaoImpl.this.activityTypeToString(entity.getActivityType()));
                if (entity.getCustomerId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getCustomerId());
                }
                if (entity.getImei() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getImei());
                }
                // start_date and uac_action_date are converted separately. Either may end up NULL
                // if DateConverter returns null for it.
                final Long _tmp = DateConverter.INSTANCE.toLong(entity.getStartDate());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, _tmp);
                }
                statement.bindString(6, SubscriptionDaoImpl.this.uacActionToString(entity.getUacAction()));
                final Long _tmp_1 = DateConverter.INSTANCE.toLong(entity.getUacActionDate());
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindLong(7, _tmp_1);
                }
                // resolution is the only enum column in this table with a null branch. An entity
                // whose getResolution() is null is stored with NULL there, and the readers return
                // null for it.
                if (entity.getResolution() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, SubscriptionDaoImpl.this.resolutionToString(entity.getResolution()));
                }
            }
        };
        this.__preparedStmtOfUpdateActivationJobResolution = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 takes the resolution name and placeholder 2 the reference id.
                // updateActivationJobResolution binds them in that order.
                final String _query = "UPDATE activation_job SET resolution = ? WHERE reference_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateActivationJobUacAction = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the uac_action name, 2 is uac_action_date as a converted Long
                // or NULL, and 3 is reference_id. updateActivationJobUacAction binds them by these
                // exact indexes, so reordering the SQL means changing those indexes too.
                final String _query = "UPDATE activation_job SET uac_action = ?, uac_action_date = ? WHERE reference_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteSubscriptionInfoByImei = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // One placeholder, the imei. With no other filter, every subscription_info row
                // with that imei is removed.
                final String _query = "DELETE FROM subscription_info WHERE imei = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteDataUseByImei = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // One placeholder, the imei. It filters data_use_info only.
                final String _query = "DELETE FROM data_use_info WHERE imei = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteActivationJobByReferenceId = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // One placeholder, the reference id. It removes matching activation_job rows.
                final String _query = "DELETE FROM activation_job WHERE reference_id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllSubsInfoData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause and no placeholders, so every subscription_info row is removed.
                // The caller has nothing to bind before running it.
                final String _query = "DELETE FROM subscription_info";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllDataUseData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Clears data_use_info entirely. In this class, activation_job rows are only ever
                // deleted one reference id at a time.
                final String _query = "DELETE FROM data_use_info";
                return _query;
            }
        };
    }

    /**
     * Maps each of the four ActivityType constants to its own name, so ChangePlan becomes
     * "ChangePlan". The default branch throws IllegalArgumentException for any constant not
     * listed, so a value added to the enum without a case here fails every insert that uses it. A
     * null argument throws NullPointerException from the switch itself.
     */
    public final String activityTypeToString(ActivityType _value) {
        switch (_value) {
            case Activation:  {
                return "Activation";
            }
            case TransferService:  {
                return "TransferService";
            }
            case ChangePlan:  {
                return "ChangePlan";
            }
            case CancelPlan: {
                return "CancelPlan";
            }
            default: {
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: "
                        + _value);
            }
        }
    }

    /**
     * Inverse of activityTypeToString. Matching is exact and case-sensitive, so "changeplan" or
     * "ChangePlan " throws IllegalArgumentException. A null string throws NullPointerException
     * from the switch, and the readers call this on activity_type without an isNull check.
     */
    public final ActivityType stringToActivityType(String _value) {
        switch (_value) {
            case "Activation": {
                return ActivityType.Activation;
            }
            case "TransferService": {
                return ActivityType.TransferService;
            }
            case "ChangePlan": {
                return ActivityType.ChangePlan;
            }
            case "CancelPlan": {
                return ActivityType.CancelPlan;
            }
            default: {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: "
                        + _value);
            }
        }
    }

    /**
     * Only two names, "Consumer" and "Professional". It serves both the current and the
     * pending-change columns of subscription_info, and anything else throws
     * IllegalArgumentException.
     */
    public final String enterpriseOrConsumerToString(
            com.zendevan.components.web.messenger.models.SubscriptionInfoModel.EnterpriseOrConsumer _value) {
        switch (_value) {
            case Consumer:  {
                return "Consumer";
            }
            case Professional:  {
                return "Professional";
            }
            default: {
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: "
                        + _value);
            }
        }
    }

    /**
     * Inverse of enterpriseOrConsumerToString. Callers reading the pending-change column check
     * isNull first, while the current-plan column is passed straight in.
     */
    public final EnterpriseOrConsumer stringToEnterpriseOrConsumer(String _value) {
        switch (_value) {
            case "Consumer": {
                return EnterpriseOrConsumer.Consumer;
            }
            case "Professional": {
                return EnterpriseOrConsumer.Professional;
            }
            default: {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: "
                        + _value);
            }
        }
    }

    /**
     * Three names: "Timeout", "Finished" and "Failed". resolutionToString(Resolution.Failed) gives
     * "Failed", and stringToResolution("Failed") gives Resolution.Failed back. The text alone
     * carries the value across the round trip.
     */
    public final String resolutionToString(
            com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity.Resolution _value) {
        switch (_value) {
            case Timeout:  {
                return "Timeout";
            }
            case Finished:  {
                return "Finished";
            }
            case Failed: {
                return "Failed";
            }
            default: {
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: "
                        + _value);
            }
        }
    }

    /**
     * The cases appear in a different order from resolutionToString, but they cover the same three
     * names one to one. Every caller checks isNull before calling, so a NULL resolution never
     * reaches this switch.
     */
    public final Resolution stringToResolution(String _value) {
        switch (_value) {
            case "Finished": {
                return Resolution.Finished;
            }
            case "Timeout": {
                return Resolution.Timeout;
            }
            case "Failed": {
                return Resolution.Failed;
            }
            default: {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: "
                        + _value);
            }
        }
    }

    /**
     * Two names, "Risk" and "Byte". It is used for risk_or_byte, which has no null branch, and for
     * plan_change_risk_or_byte, which is checked for null first.
     */
    public final String riskOrByteToString(RiskOrByte _value) {
        switch (_value) {
            case Risk: {
                return "Risk";
            }
            case Byte: {
                return "Byte";
            }
            default: {
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: "
                        + _value);
            }
        }
    }

    /**
     * Inverse of riskOrByteToString. An unknown stored name throws IllegalArgumentException out of
     * the reading query instead of producing a default.
     */
    public final RiskOrByte stringToRiskOrByte(String _value) {
        switch (_value) {
            case "Risk": {
                return RiskOrByte.Risk;
            }
            case "Byte": {
                return RiskOrByte.Byte;
            }
            default: {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: "
                        + _value);
            }
        }
    }

    /**
     * Four names: "Opened", "Finished", "Failed" and "Exited". "Finished" and "Failed" also appear
     * as Resolution names. That causes no clash because the two enums are stored in different
     * columns, uac_action and resolution.
     */
    public final String uacActionToString(
            com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity.UACAction _value) {
        switch (_value) {
            case Opened:  {
                return "Opened";
            }
            case Finished:  {
                return "Finished";
            }
            case Failed: {
                return "Failed";
            }
            case Exited:  {
                return "Exited";
            }
            default: {
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: "
                        + _value);
            }
        }
    }

    /**
     * Inverse of uacActionToString, matching the same four exact strings. Its case order differs
     * from the writer's, but the mapping is identical.
     */
    public final UACAction stringToUacAction(String _value) {
        switch (_value) {
            case "Opened": {
                return UACAction.Opened;
            }
            case "Finished": {
                return UACAction.Finished;
            }
            case "Exited": {
                return UACAction.Exited;
            }
            case "Failed": {
                return UACAction.Failed;
            }
            default: {
                throw new IllegalArgumentException("Can't convert value to enum, unknown value: "
                        + _value);
            }
        }
    }

    @Override
    public Object insertActivationJob(final ActivationJobEntity job,
            Continuation<? super kotlin.Unit> $completion) {
        // The true flag asks Room to run this work as a transactional write off the caller's
        // thread. The call suspends until the Callable returns or throws.
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // The explicit transaction wraps the single insert. If insert throws, the finally
                // block ends the transaction without the success mark, and SQLite rolls the write
                // back.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfActivationJobEntity.insert(job);
                    // Must come before endTransaction. Without it, endTransaction would roll the
                    // insert back even though no exception occurred.
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<SubscriptionInfoEntity>> observeSubscriptionInfo() {
        final String _sql = "SELECT * FROM subscription_info";
        // Acquired once for the life of the returned Flow, not once per run, because the Callable
        // below may run many times. It is handed back only in finalize.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // createFlow watches subscription_info, and each change to that table runs call() again
        // and emits a fresh full list. The false flag means the read is not wrapped in a
        // transaction.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"subscription_info"}, new Callable<List<SubscriptionInfoEntity>>() {
            @Override
            public List<SubscriptionInfoEntity> call() throws Exception {
                // No copy of the cursor and no cancellation signal. The cursor is closed in
                // finally even if a converter throws partway through the rows.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before the loop. This keeps
                    // SELECT * independent of the table's column order, and a missing column
                    // throws before any row is read.
                    final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
                    final int _cursorIndexOfPlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_id");
                    final int _cursorIndexOfShortPlanName = CursorUtil.getColumnIndexOrThrow(_cursor, "short_plan_name");
                    final int _cursorIndexOfIsSuspended = CursorUtil.getColumnIndexOrThrow(_cursor, "is_suspended");
                    final int _cursorIndexOfIsUserWithSimplifiedPlan = CursorUtil.getColumnIndexOrThrow(_cursor, "is_user_with_simplified_plan");
                    final int _cursorIndexOfBillingDayOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "billing_day_of_month");
                    final int _cursorIndexOfMonthlyMessageCountLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "monthly_message_count_limit");
                    final int _cursorIndexOfMonthlyMediaCountLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "monthly_media_count_limit");
                    final int _cursorIndexOfMonthlyTrackPointCountLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "monthly_track_point_count_limit");
                    final int _cursorIndexOfTrackingIntervalSecondsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "tracking_interval_seconds_free");
                    final int _cursorIndexOfMonthlyPresetCountLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "monthly_preset_count_limit");
                    final int _cursorIndexOfRiskOrByte = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_or_byte");
                    final int _cursorIndexOfEnterpriseOrConsumer = CursorUtil.getColumnIndexOrThrow(_cursor, "enterprise_or_consumer");
                    final int _cursorIndexOfPackageInstanceId = CursorUtil.getColumnIndexOrThrow(_cursor, "package_instance_id");
                    final int _cursorIndexOfUnitId = CursorUtil.getColumnIndexOrThrow(_cursor, "unit_id");
                    final int _cursorIndexOfPlanChangePlanId = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_change_plan_id");
                    final int _cursorIndexOfPlanChangeShortPlanName = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_change_short_plan_name");
                    final int _cursorIndexOfPlanChangeIsSuspended = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_change_is_suspended");
                    final int _cursorIndexOfPlanChangeDate = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_change_date");
                    final int _cursorIndexOfPlanChangeBillingDayOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_change_billing_day_of_month");
                    final int _cursorIndexOfPlanChangeMonthlyMessageCountLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_change_monthly_message_count_limit");
                    final int _cursorIndexOfPlanChangeMonthlyMediaCountLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_change_monthly_media_count_limit");
                    final int _cursorIndexOfPlanChangeMonthlyTrackPointCountLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_change_monthly_track_point_count_limit");
                    final int _cursorIndexOfPlanChangeTrackingIntervalSecondsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_change_tracking_interval_seconds_free");
                    final int _cursorIndexOfPlanChangeMonthlyPresetCountLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_change_monthly_preset_count_limit");
                    final int _cursorIndexOfPlanChangeRiskOrByte = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_change_risk_or_byte");
                    final int _cursorIndexOfPlanChangeEnterpriseOrConsumer = CursorUtil.getColumnIndexOrThrow(_cursor, "plan_change_enterprise_or_consumer");
                    // Presized to the row count. An empty table yields an empty list, never null.
                    final List<SubscriptionInfoEntity> _result = new ArrayList<SubscriptionInfoEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SubscriptionInfoEntity _item;
                        final String _tmpImei;
                        // Nullable text columns are checked with isNull first, so a NULL becomes
                        // null rather than whatever getString would return.
                        if (_cursor.isNull(_cursorIndexOfImei)) {
                            _tmpImei = null;
                        } else {
                            _tmpImei = _cursor.getString(_cursorIndexOfImei);
                        }
                        final int _tmpPlanId;
                        // Read without an isNull check, matching the insert adapter, which always
                        // binds a number here.
                        _tmpPlanId = _cursor.getInt(_cursorIndexOfPlanId);
                        final String _tmpShortPlanName;
                        if (_cursor.isNull(_cursorIndexOfShortPlanName)) {
                            _tmpShortPlanName = null;
                        } else {
                            _tmpShortPlanName = _cursor.getString(_cursorIndexOfShortPlanName);
                        }
                        final boolean _tmpIsSuspended;
                        final int _tmp;
                        // Any nonzero integer counts as true, so a stored 1 or 2 both give true
                        // and only 0 gives false.
                        _tmp = _cursor.getInt(_cursorIndexOfIsSuspended);
                        _tmpIsSuspended = _tmp != 0;
                        final boolean _tmpIsUserWithSimplifiedPlan;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsUserWithSimplifiedPlan);
                        _tmpIsUserWithSimplifiedPlan = _tmp_1 != 0;
                        final int _tmpBillingDayOfMonth;
                        _tmpBillingDayOfMonth = _cursor.getInt(_cursorIndexOfBillingDayOfMonth);
                        final Integer _tmpMonthlyMessageCountLimit;
                        // A NULL limit comes back as null, not 0, mirroring the null branch in the
                        // insert adapter.
                        if (_cursor.isNull(_cursorIndexOfMonthlyMessageCountLimit)) {
                            _tmpMonthlyMessageCountLimit = null;
                        } else {
                            _tmpMonthlyMessageCountLimit = _cursor.getInt(_cursorIndexOfMonthlyMessageCountLimit);
                        }
                        final Integer _tmpMonthlyMediaCountLimit;
                        if (_cursor.isNull(_cursorIndexOfMonthlyMediaCountLimit)) {
                            _tmpMonthlyMediaCountLimit = null;
                        } else {
                            _tmpMonthlyMediaCountLimit = _cursor.getInt(_cursorIndexOfMonthlyMediaCountLimit);
                        }
                        final Integer _tmpMonthlyTrackPointCountLimit;
                        if (_cursor.isNull(_cursorIndexOfMonthlyTrackPointCountLimit)) {
                            _tmpMonthlyTrackPointCountLimit = null;
                        } else {
                            _tmpMonthlyTrackPointCountLimit = _cursor.getInt(_cursorIndexOfMonthlyTrackPointCountLimit);
                        }
                        final Integer _tmpTrackingIntervalSecondsFree;
                        if (_cursor.isNull(_cursorIndexOfTrackingIntervalSecondsFree)) {
                            _tmpTrackingIntervalSecondsFree = null;
                        } else {
                            _tmpTrackingIntervalSecondsFree = _cursor.getInt(_cursorIndexOfTrackingIntervalSecondsFree);
                        }
                        final Integer _tmpMonthlyPresetCountLimit;
                        if (_cursor.isNull(_cursorIndexOfMonthlyPresetCountLimit)) {
                            _tmpMonthlyPresetCountLimit = null;
                        } else {
                            _tmpMonthlyPresetCountLimit = _cursor.getInt(_cursorIndexOfMonthlyPresetCountLimit);
                        }
                        final com.zendevan.components.web.messenger.models.SubscriptionInfoModel.RiskOrByte _tmpRiskOrByte;
                        // Both enum columns of the current plan are read with no isNull check. An
                        // unrecognised name throws IllegalArgumentException, which leaves call(),
                        // and the finally block still closes the cursor.
                        _tmpRiskOrByte = SubscriptionDaoImpl.this.stringToRiskOrByte(_cursor.getString(_cursorIndexOfRiskOrByte));
                        final com.zendevan.components.web.messenger.models.SubscriptionInfoModel.EnterpriseOrConsumer _tmpEnterpriseOrConsumer;
                        _tmpEnterpriseOrConsumer = SubscriptionDaoImpl.this.stringToEnterpriseOrConsumer(_cursor.getString(_cursorIndexOfEnterpriseOrConsumer));
                        final String _tmpPackageInstanceId;
                        if (_cursor.isNull(_cursorIndexOfPackageInstanceId)) {
                            _tmpPackageInstanceId = null;
                        } else {
                            _tmpPackageInstanceId = _cursor.getString(_cursorIndexOfPackageInstanceId);
                        }
                        final String _tmpUnitId;
                        if (_cursor.isNull(_cursorIndexOfUnitId)) {
                            _tmpUnitId = null;
                        } else {
                            _tmpUnitId = _cursor.getString(_cursorIndexOfUnitId);
                        }
                        // The plan_change_ columns are all read as nullable, matching the null
                        // branches used when binding them.
                        final Integer _tmpPlanChangePlanId;
                        if (_cursor.isNull(_cursorIndexOfPlanChangePlanId)) {
                            _tmpPlanChangePlanId = null;
                        } else {
                            _tmpPlanChangePlanId = _cursor.getInt(_cursorIndexOfPlanChangePlanId);
                        }
                        final String _tmpPlanChangeShortPlanName;
                        if (_cursor.isNull(_cursorIndexOfPlanChangeShortPlanName)) {
                            _tmpPlanChangeShortPlanName = null;
                        } else {
                            _tmpPlanChangeShortPlanName = _cursor.getString(_cursorIndexOfPlanChangeShortPlanName);
                        }
                        // Two steps keep three states: NULL gives null, 0 gives false and any
                        // other integer gives true.
                        final Boolean _tmpPlanChangeIsSuspended;
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfPlanChangeIsSuspended)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfPlanChangeIsSuspended);
                        }
                        if (_tmp_2 == null) {
                            _tmpPlanChangeIsSuspended = null;
                        } else {
                            _tmpPlanChangeIsSuspended = _tmp_2 != 0;
                        }
                        final Date _tmpPlanChangeDate;
                        final Long _tmp_3;
                        // NULL reaches DateConverter.toDate as a null Long, and the stored Long
                        // otherwise. toDate is the reverse of the toLong call in the insert
                        // adapter.
                        if (_cursor.isNull(_cursorIndexOfPlanChangeDate)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getLong(_cursorIndexOfPlanChangeDate);
                        }
                        _tmpPlanChangeDate = DateConverter.INSTANCE.toDate(_tmp_3);
                        final Integer _tmpPlanChangeBillingDayOfMonth;
                        if (_cursor.isNull(_cursorIndexOfPlanChangeBillingDayOfMonth)) {
                            _tmpPlanChangeBillingDayOfMonth = null;
                        } else {
                            _tmpPlanChangeBillingDayOfMonth = _cursor.getInt(_cursorIndexOfPlanChangeBillingDayOfMonth);
                        }
                        final Integer _tmpPlanChangeMonthlyMessageCountLimit;
                        if (_cursor.isNull(_cursorIndexOfPlanChangeMonthlyMessageCountLimit)) {
                            _tmpPlanChangeMonthlyMessageCountLimit = null;
                        } else {
                            _tmpPlanChangeMonthlyMessageCountLimit = _cursor.getInt(_cursorIndexOfPlanChangeMonthlyMessageCountLimit);
                        }
                        final Integer _tmpPlanChangeMonthlyMediaCountLimit;
                        if (_cursor.isNull(_cursorIndexOfPlanChangeMonthlyMediaCountLimit)) {
                            _tmpPlanChangeMonthlyMediaCountLimit = null;
                        } else {
                            _tmpPlanChangeMonthlyMediaCountLimit = _cursor.getInt(_cursorIndexOfPlanChangeMonthlyMediaCountLimit);
                        }
                        final Integer _tmpPlanChangeMonthlyTrackPointCountLimit;
                        if (_cursor.isNull(_cursorIndexOfPlanChangeMonthlyTrackPointCountLimit)) {
                            _tmpPlanChangeMonthlyTrackPointCountLimit = null;
                        } else {
                            _tmpPlanChangeMonthlyTrackPointCountLimit = _cursor.getInt(_cursorIndexOfPlanChangeMonthlyTrackPointCountLimit);
                        }
                        final Integer _tmpPlanChangeTrackingIntervalSecondsFree;
                        if (_cursor.isNull(_cursorIndexOfPlanChangeTrackingIntervalSecondsFree)) {
                            _tmpPlanChangeTrackingIntervalSecondsFree = null;
                        } else {
                            _tmpPlanChangeTrackingIntervalSecondsFree = _cursor.getInt(_cursorIndexOfPlanChangeTrackingIntervalSecondsFree);
                        }
                        final Integer _tmpPlanChangeMonthlyPresetCountLimit;
                        if (_cursor.isNull(_cursorIndexOfPlanChangeMonthlyPresetCountLimit)) {
                            _tmpPlanChangeMonthlyPresetCountLimit = null;
                        } else {
                            _tmpPlanChangeMonthlyPresetCountLimit = _cursor.getInt(_cursorIndexOfPlanChangeMonthlyPresetCountLimit);
                        }
                        final com.zendevan.components.web.messenger.models.SubscriptionInfoModel.RiskOrByte _tmpPlanChangeRiskOrByte;
                        // Only present values are converted, so a NULL pending value stays null
                        // instead of throwing.
                        if (_cursor.isNull(_cursorIndexOfPlanChangeRiskOrByte)) {
                            _tmpPlanChangeRiskOrByte = null;
                        } else {
                            _tmpPlanChangeRiskOrByte = SubscriptionDaoImpl.this.stringToRiskOrByte(_cursor.getString(_cursorIndexOfPlanChangeRiskOrByte));
                        }
                        final com.zendevan.components.web.messenger.models.SubscriptionInfoModel.EnterpriseOrConsumer _tmpPlanChangeEnterpriseOrConsumer;
                        if (_cursor.isNull(_cursorIndexOfPlanChangeEnterpriseOrConsumer)) {
                            _tmpPlanChangeEnterpriseOrConsumer = null;
                        } else {
                            _tmpPlanChangeEnterpriseOrConsumer = SubscriptionDaoImpl.this.stringToEnterpriseOrConsumer(_cursor.getString(_cursorIndexOfPlanChangeEnterpriseOrConsumer));
                        }
                        // The arguments follow the entity constructor's parameter order, which
                        // matches the column list of the INSERT. Swapping two arguments of the
                        // same type, such as two Integer limits, would still compile but would put
                        // the values in the wrong fields.
                        _item = new SubscriptionInfoEntity(_tmpImei,_tmpPlanId,_tmpShortPlanName,_tmpIsSuspended,_tmpIsUserWithSimplifiedPlan,_tmpBillingDayOfMonth,_tmpMonthlyMessageCountLimit,_tmpMonthlyMediaCountLimit,_tmpMonthlyTrackPointCountLimit,_tmpTrackingIntervalSecondsFree,_tmpMonthlyPresetCountLimit,_tmpRiskOrByte,_tmpEnterpriseOrConsumer,_tmpPackageInstanceId,_tmpUnitId,_tmpPlanChangePlanId,_tmpPlanChangeShortPlanName,_tmpPlanChangeIsSuspended,_tmpPlanChangeDate,_tmpPlanChangeBillingDayOfMonth,_tmpPlanChangeMonthlyMessageCountLimit,_tmpPlanChangeMonthlyMediaCountLimit,_tmpPlanChangeMonthlyTrackPointCountLimit,_tmpPlanChangeTrackingIntervalSecondsFree,_tmpPlanChangeMonthlyPresetCountLimit,_tmpPlanChangeRiskOrByte,_tmpPlanChangeEnterpriseOrConsumer);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // Runs when the Callable is garbage-collected, after the Flow no longer references it.
            // Only then is the shared query object returned.
            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Object updateActivationJobUacAction(final String referenceId,
            final UACAction uacAction, final Date uacActionDate,
            Continuation<? super kotlin.Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // Takes the shared compiled UPDATE. Every path after binding reaches release in
                // the outer finally, so the statement can be reused.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActivationJobUacAction.acquire();
                int _argIndex = 1;
                // Argument indexes follow the placeholder order of the SQL. For example,
                // UACAction.Exited, date d and "r" give SET uac_action = 'Exited', uac_action_date
                // = toLong(d) WHERE reference_id = 'r'.
                _stmt.bindString(_argIndex, SubscriptionDaoImpl.this.uacActionToString(uacAction));
                _argIndex = 2;
                // A null result from DateConverter.toLong binds NULL, which clears uac_action_date
                // on the matched row.
                final Long _tmp = DateConverter.INSTANCE.toLong(uacActionDate);
                if (_tmp == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindLong(_argIndex, _tmp);
                }
                _argIndex = 3;
                // A null referenceId binds NULL. Since reference_id = NULL is never true in SQL,
                // no row changes in that case.
                if (referenceId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, referenceId);
                }
                try {
                    __db.beginTransaction();
                    try {
                        // The count of changed rows is discarded. Updating a reference that does
                        // not exist finishes normally with nothing written.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    // Outer finally: the statement is released after the transaction has ended,
                    // whether it committed or rolled back.
                    __preparedStmtOfUpdateActivationJobUacAction.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Runs "DELETE FROM data_use_info WHERE imei = ?". It removes the data-use rows for that imei
     * and leaves activation_job untouched.
     */
    @Override
    public Object deleteDataUseInfo(final String imei,
            Continuation<? super kotlin.Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDataUseByImei.acquire();
                int _argIndex = 1;
                // With a null imei, NULL is bound and imei = NULL matches no row, so nothing is
                // deleted.
                if (imei == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, imei);
                }
                try {
                    __db.beginTransaction();
                    try {
                        // The deleted-row count is ignored. Zero matches is not an error.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteDataUseByImei.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Writes the DataUseInfo argument into data_use_info through INSERT OR REPLACE. It does not
     * write subscription_info; upsertSubscriptionInfo does that.
     */
    @Override
    public Object upsertDataUseInfo(final DataUseInfo subscriptionDataUseEntity,
            Continuation<? super kotlin.Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // A single INSERT OR REPLACE inside its own transaction. A failure while binding
                // or executing leaves data_use_info unchanged.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfSubscriptionDataUseEntity.insert(subscriptionDataUseEntity);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Writes the SubscriptionInfoEntity argument into subscription_info through INSERT OR REPLACE.
     * It does not write data_use_info; upsertDataUseInfo does that.
     */
    @Override
    public Object upsertSubscriptionInfo(final SubscriptionInfoEntity subscriptionInfoEntity,
            Continuation<? super kotlin.Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // Binding can throw before anything is written, for instance when riskOrByte
                    // is not a listed constant. The transaction then ends without the success
                    // mark, and nothing is committed.
                    __insertionAdapterOfSubscriptionInfoEntity.insert(subscriptionInfoEntity);
                    __db.setTransactionSuccessful();
                    return kotlin.Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteAllSubscriptionInfo(Continuation<? super kotlin.Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                // There is nothing to bind, so acquire leads straight into the try that guarantees
                // release.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSubsInfoData.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        // Clears subscription_info only; data_use_info and activation_job keep
                        // their rows. Collectors of observeSubscriptionInfo are then sent an empty
                        // list.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteAllSubsInfoData.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object deleteAllDataUseInfo(Continuation<? super kotlin.Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDataUseData.acquire();
                try {
                    __db.beginTransaction();
                    try {
                        // Clears data_use_info only. Collectors of observeDataUseInfo are then
                        // sent an empty list.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteAllDataUseData.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<DataUseInfo>> observeDataUseInfo() {
        final String _sql = "SELECT * FROM data_use_info";
        // As in observeSubscriptionInfo, the query object lives as long as the Flow and is
        // released only in finalize, since call() can run many times.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Runs the query again and emits a new list whenever data_use_info changes. Changes to the
        // other two tables do not trigger it.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"data_use_info"}, new Callable<List<DataUseInfo>>() {
            @Override
            public List<DataUseInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
                    final int _cursorIndexOfMessagesUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "messages_used");
                    final int _cursorIndexOfMediaUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "media_used");
                    final int _cursorIndexOfPresetsUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "presets_used");
                    final int _cursorIndexOfTrackPointsUsed = CursorUtil.getColumnIndexOrThrow(_cursor, "track_points_used");
                    final int _cursorIndexOfValidAt = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_at");
                    // Presized to the row count. With no rows the list is empty, not null.
                    final List<DataUseInfo> _result = new ArrayList<DataUseInfo>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DataUseInfo _item;
                        final String _tmpImei;
                        if (_cursor.isNull(_cursorIndexOfImei)) {
                            _tmpImei = null;
                        } else {
                            _tmpImei = _cursor.getString(_cursorIndexOfImei);
                        }
                        final int _tmpMessagesUsed;
                        // The four counts are read with getInt and no isNull check, matching their
                        // always-bound values on insert.
                        _tmpMessagesUsed = _cursor.getInt(_cursorIndexOfMessagesUsed);
                        final int _tmpMediaUsed;
                        _tmpMediaUsed = _cursor.getInt(_cursorIndexOfMediaUsed);
                        final int _tmpPresetsUsed;
                        _tmpPresetsUsed = _cursor.getInt(_cursorIndexOfPresetsUsed);
                        final int _tmpTrackPointsUsed;
                        _tmpTrackPointsUsed = _cursor.getInt(_cursorIndexOfTrackPointsUsed);
                        final Date _tmpValidAt;
                        final Long _tmp;
                        // A NULL valid_at is handed to DateConverter.toDate as null. A stored
                        // value goes in as its Long.
                        if (_cursor.isNull(_cursorIndexOfValidAt)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfValidAt);
                        }
                        _tmpValidAt = DateConverter.INSTANCE.toDate(_tmp);
                        // Argument order matches the six-column insert: imei, messages, media,
                        // presets, track points, valid_at.
                        _item = new DataUseInfo(_tmpImei,_tmpMessagesUsed,_tmpMediaUsed,_tmpPresetsUsed,_tmpTrackPointsUsed,_tmpValidAt);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Hands the query object back once the Callable is collected.
                _statement.release();
            }
        });
    }

    /**
     * Runs "DELETE FROM subscription_info WHERE imei = ?", removing that imei's subscription row.
     */
    @Override
    public Object deleteSubscriptionInfo(final String imei,
            Continuation<? super kotlin.Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSubscriptionInfoByImei.acquire();
                int _argIndex = 1;
                // A null imei binds NULL and removes nothing, because imei = NULL is never true.
                if (imei == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, imei);
                }
                try {
                    __db.beginTransaction();
                    try {
                        // The row count is discarded, so deleting an imei with no row still
                        // completes normally.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteSubscriptionInfoByImei.release(_stmt);
                }
            }
        }, $completion);
    }

    @Override
    public Object getAllActivationJobs(
            Continuation<? super List<ActivationJobEntity>> $completion) {
        final String _sql = "SELECT * FROM activation_job";
        // Unlike the Flow readers, this query object is released in the finally of call(), because
        // CoroutinesRoom.execute runs the Callable once.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The signal is passed to CoroutinesRoom.execute, which ties it to the cancellation of the
        // calling coroutine.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The false flag means no transaction. The single SELECT runs on its own, and the call
        // suspends until the list is built.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ActivationJobEntity>>() {
            @Override
            public List<ActivationJobEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
                    final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_type");
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
                    final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
                    final int _cursorIndexOfUacAction = CursorUtil.getColumnIndexOrThrow(_cursor, "uac_action");
                    final int _cursorIndexOfUacActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "uac_action_date");
                    final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
                    // Presized to the row count. No jobs gives an empty list, not null.
                    final List<ActivationJobEntity> _result = new ArrayList<ActivationJobEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ActivationJobEntity _item;
                        final String _tmpReferenceId;
                        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
                            _tmpReferenceId = null;
                        } else {
                            _tmpReferenceId = _cursor.getString(_cursorIndexOfReferenceId);
                        }
                        final ActivityType _tmpActivityType;
                        // activity_type is read with no isNull check. A NULL or unknown name
                        // throws from stringToActivityType, and the whole call fails rather than
                        // skipping the row.
                        _tmpActivityType = SubscriptionDaoImpl.this.stringToActivityType(_cursor.getString(_cursorIndexOfActivityType));
                        final String _tmpCustomerId;
                        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
                            _tmpCustomerId = null;
                        } else {
                            _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
                        }
                        final String _tmpImei;
                        if (_cursor.isNull(_cursorIndexOfImei)) {
                            _tmpImei = null;
                        } else {
                            _tmpImei = _cursor.getString(_cursorIndexOfImei);
                        }
                        final Date _tmpStartDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfStartDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfStartDate);
                        }
                        // A NULL start_date reaches DateConverter.toDate as null.
                        _tmpStartDate = DateConverter.INSTANCE.toDate(_tmp);
                        final UACAction _tmpUacAction;
                        // uac_action is required in the same way as activity_type, so an
                        // unrecognised name fails the call.
                        _tmpUacAction = SubscriptionDaoImpl.this.stringToUacAction(_cursor.getString(_cursorIndexOfUacAction));
                        final Date _tmpUacActionDate;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfUacActionDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfUacActionDate);
                        }
                        _tmpUacActionDate = DateConverter.INSTANCE.toDate(_tmp_1);
                        final Resolution _tmpResolution;
                        // resolution is the only enum column here read with an isNull check, so a
                        // job with no stored resolution yields null.
                        if (_cursor.isNull(_cursorIndexOfResolution)) {
                            _tmpResolution = null;
                        } else {
                            _tmpResolution = SubscriptionDaoImpl.this.stringToResolution(_cursor.getString(_cursorIndexOfResolution));
                        }
                        // Constructor order matches the eight-column insert, so reference_id comes
                        // first and resolution last.
                        _item = new ActivationJobEntity(_tmpReferenceId,_tmpActivityType,_tmpCustomerId,_tmpImei,_tmpStartDate,_tmpUacAction,_tmpUacActionDate,_tmpResolution);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Released after the cursor closes, because this single run is the query
                    // object's only use.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Object getActivationJob(final String referenceId,
            Continuation<? super ActivationJobEntity> $completion) {
        final String _sql = "SELECT * FROM activation_job WHERE reference_id = ?";
        // Acquired with room for one argument, which is bound just below before the Callable is
        // created.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null referenceId binds NULL. reference_id = NULL matches nothing, so the call then
        // returns null.
        if (referenceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, referenceId);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ActivationJobEntity>() {
            @Override
            public ActivationJobEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
                    final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_type");
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
                    final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
                    final int _cursorIndexOfUacAction = CursorUtil.getColumnIndexOrThrow(_cursor, "uac_action");
                    final int _cursorIndexOfUacActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "uac_action_date");
                    final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
                    final ActivationJobEntity _result;
                    // Reads only the first row. When no row matches, the result is null rather
                    // than an exception.
                    if (_cursor.moveToFirst()) {
                        final String _tmpReferenceId;
                        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
                            _tmpReferenceId = null;
                        } else {
                            _tmpReferenceId = _cursor.getString(_cursorIndexOfReferenceId);
                        }
                        final ActivityType _tmpActivityType;
                        _tmpActivityType = SubscriptionDaoImpl.this.stringToActivityType(_cursor.getString(_cursorIndexOfActivityType));
                        final String _tmpCustomerId;
                        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
                            _tmpCustomerId = null;
                        } else {
                            _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
                        }
                        final String _tmpImei;
                        if (_cursor.isNull(_cursorIndexOfImei)) {
                            _tmpImei = null;
                        } else {
                            _tmpImei = _cursor.getString(_cursorIndexOfImei);
                        }
                        final Date _tmpStartDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfStartDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfStartDate);
                        }
                        _tmpStartDate = DateConverter.INSTANCE.toDate(_tmp);
                        final UACAction _tmpUacAction;
                        _tmpUacAction = SubscriptionDaoImpl.this.stringToUacAction(_cursor.getString(_cursorIndexOfUacAction));
                        final Date _tmpUacActionDate;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfUacActionDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfUacActionDate);
                        }
                        _tmpUacActionDate = DateConverter.INSTANCE.toDate(_tmp_1);
                        final Resolution _tmpResolution;
                        if (_cursor.isNull(_cursorIndexOfResolution)) {
                            _tmpResolution = null;
                        } else {
                            _tmpResolution = SubscriptionDaoImpl.this.stringToResolution(_cursor.getString(_cursorIndexOfResolution));
                        }
                        // Same column-to-argument mapping as getAllActivationJobs, including the
                        // required activity_type and uac_action.
                        _result = new ActivationJobEntity(_tmpReferenceId,_tmpActivityType,_tmpCustomerId,_tmpImei,_tmpStartDate,_tmpUacAction,_tmpUacActionDate,_tmpResolution);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // The query object is released together with the cursor, since this lookup
                    // runs once.
                    _statement.release();
                }
            }
        }, $completion);
    }

    @Override
    public Flow<List<ActivationJobEntity>> observeActivationJobs() {
        final String _sql = "SELECT * FROM activation_job";
        // As in the other Flows, this query object is kept until finalize, because call() runs
        // again on every activation_job change.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Watches activation_job only. Each insert, update or delete made through this class's job
        // methods runs the query again and emits the full list.
        return CoroutinesRoom.createFlow(__db, false, new String[] {"activation_job"}, new Callable<List<ActivationJobEntity>>() {
            @Override
            public List<ActivationJobEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "reference_id");
                    final int _cursorIndexOfActivityType = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_type");
                    final int _cursorIndexOfCustomerId = CursorUtil.getColumnIndexOrThrow(_cursor, "customer_id");
                    final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "imei");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
                    final int _cursorIndexOfUacAction = CursorUtil.getColumnIndexOrThrow(_cursor, "uac_action");
                    final int _cursorIndexOfUacActionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "uac_action_date");
                    final int _cursorIndexOfResolution = CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
                    // Presized to the row count. An empty table emits an empty list.
                    final List<ActivationJobEntity> _result = new ArrayList<ActivationJobEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ActivationJobEntity _item;
                        final String _tmpReferenceId;
                        if (_cursor.isNull(_cursorIndexOfReferenceId)) {
                            _tmpReferenceId = null;
                        } else {
                            _tmpReferenceId = _cursor.getString(_cursorIndexOfReferenceId);
                        }
                        final ActivityType _tmpActivityType;
                        // activity_type is read without an isNull check, as in the one-shot
                        // readers.
                        _tmpActivityType = SubscriptionDaoImpl.this.stringToActivityType(_cursor.getString(_cursorIndexOfActivityType));
                        final String _tmpCustomerId;
                        if (_cursor.isNull(_cursorIndexOfCustomerId)) {
                            _tmpCustomerId = null;
                        } else {
                            _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
                        }
                        final String _tmpImei;
                        if (_cursor.isNull(_cursorIndexOfImei)) {
                            _tmpImei = null;
                        } else {
                            _tmpImei = _cursor.getString(_cursorIndexOfImei);
                        }
                        final Date _tmpStartDate;
                        final Long _tmp;
                        if (_cursor.isNull(_cursorIndexOfStartDate)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getLong(_cursorIndexOfStartDate);
                        }
                        _tmpStartDate = DateConverter.INSTANCE.toDate(_tmp);
                        final UACAction _tmpUacAction;
                        _tmpUacAction = SubscriptionDaoImpl.this.stringToUacAction(_cursor.getString(_cursorIndexOfUacAction));
                        final Date _tmpUacActionDate;
                        final Long _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfUacActionDate)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getLong(_cursorIndexOfUacActionDate);
                        }
                        _tmpUacActionDate = DateConverter.INSTANCE.toDate(_tmp_1);
                        final Resolution _tmpResolution;
                        if (_cursor.isNull(_cursorIndexOfResolution)) {
                            _tmpResolution = null;
                        } else {
                            // A non-null resolution is mapped back through stringToResolution. A
                            // NULL stays null.
                            _tmpResolution = SubscriptionDaoImpl.this.stringToResolution(_cursor.getString(_cursorIndexOfResolution));
                        }
                        _item = new ActivationJobEntity(_tmpReferenceId,_tmpActivityType,_tmpCustomerId,_tmpImei,_tmpStartDate,_tmpUacAction,_tmpUacActionDate,_tmpResolution);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Hands the query object back only when the Callable itself is collected.
                _statement.release();
            }
        });
    }

    @Override
    public Object updateActivationJobResolution(final String referenceId,
            final Resolution resolution,
            Continuation<? super kotlin.Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActivationJobResolution.acquire();
                int _argIndex = 1;
                // resolution has no null branch, so this method cannot set the column to NULL. A
                // null argument throws NullPointerException from resolutionToString's switch
                // before the UPDATE runs.
                _stmt.bindString(_argIndex, SubscriptionDaoImpl.this.resolutionToString(resolution));
                _argIndex = 2;
                // A null referenceId binds NULL and updates no row.
                if (referenceId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, referenceId);
                }
                try {
                    __db.beginTransaction();
                    try {
                        // The number of updated rows is ignored. An unknown reference completes
                        // normally with nothing changed.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfUpdateActivationJobResolution.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * Runs "DELETE FROM activation_job WHERE reference_id = ?", so the job with that reference is
     * removed.
     */
    @Override
    public Object deleteActivationJob(final String referenceId,
            Continuation<? super kotlin.Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<kotlin.Unit>() {
            @Override
            public kotlin.Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteActivationJobByReferenceId.acquire();
                int _argIndex = 1;
                // A null referenceId binds NULL and deletes nothing.
                if (referenceId == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindString(_argIndex, referenceId);
                }
                try {
                    __db.beginTransaction();
                    try {
                        // The deleted-row count is ignored. Removing an unknown reference is not
                        // an error, and collectors of observeActivationJobs get a new list only
                        // when the table is marked changed.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return kotlin.Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteActivationJobByReferenceId.release(_stmt);
                }
            }
        }, $completion);
    }

    /**
     * A blocking call, not suspend: it runs on the caller's thread. It returns the
     * package_instance_id of the row for the given imei, or null when no row matches or that
     * column is NULL.
     */
    @Override
    public String getQuery(String imei) {
        final String _sql = "SELECT package_instance_id FROM subscription_info WHERE imei = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null imei binds NULL, which matches no row, so the result is null.
        if (imei == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, imei);
        }
        // Room's check that this blocking read is not made from inside a suspending transaction,
        // where a blocking database call could not proceed.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final String _result;
            // Only the first matching row is read. Index 0 is valid because the SELECT names a
            // single column.
            if (_cursor.moveToFirst()) {
                if (_cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = _cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor and the query object are both released here, after the single read.
            _statement.release();
        }
    }

    /**
     * Returns an empty list. The date conversions in this class call DateConverter.INSTANCE
     * directly, and the enum conversions are the methods above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
