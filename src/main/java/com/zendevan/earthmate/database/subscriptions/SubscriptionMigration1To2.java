package com.zendevan.earthmate.database.subscriptions;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Adds the is_user_with_simplified_plan column to subscription_info when going from version 1 to 2.
 */
public final class SubscriptionMigration1To2 extends Migration
{
	public SubscriptionMigration1To2()
	{
		// DEFAULT 0 fills existing rows and matches the column definition that validation expects.
		super(1, 2);
	}

	@Override
	public void migrate(SupportSQLiteDatabase database)
	{
		database.execSQL(
			"ALTER TABLE `subscription_info` ADD COLUMN `is_user_with_simplified_plan` INTEGER NOT NULL DEFAULT 0"
		);
	}
}
