/*
 * Lazily compiles and caches three SQLiteStatement objects for one table, building their SQL with
 * SqlBuilderUtils from the table name and two column arrays. Each getter compiles outside the
 * lock, then stores the first statement under the lock and closes any duplicate compiled by a
 * racing thread. The cached statements are kept for the life of the object and shared by every
 * caller.
 */
package com.ss.android.socialbase.downloader.cache;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ss.android.socialbase.downloader.util.SqlBuilderUtils;

public class SqlStatementCache {
	private final SQLiteDatabase database;
	private final String tableName;
	private final String[] keyColumns;
	private final String[] valueColumns;
	/**
	 * Null until the first call of its getter; this class closes only the duplicates, never the
	 * cached statements.
	 */
	private SQLiteStatement insertStatement;
	private SQLiteStatement updateStatement;
	private SQLiteStatement deleteStatement;

    /**
     * Encoded SQL fragment passed to buildFunctionCall in getInsertStatement.
     */
    private static short[] encodedStrings = {9524, 9523, 9518, 9528, 9519,
            9513, 9565, 9524, 9523, 9513,
            9522, 9565};
    // XOR-decodes the slice [beginIndex, endIndex) of encodedStrings
    private static String decodeString(int beginIndex, int endIndex, int secretKey)
    {
        char[] stringArray = new char[endIndex - beginIndex];
        for (int index = 0; index < endIndex - beginIndex; index++)
        {
            stringArray[index] = (char)(encodedStrings[beginIndex + index] ^ secretKey);
        }
        return new String(stringArray);
    }

	public SQLiteStatement getInsertStatement() {
		if (this.insertStatement == null) {
            // The SQL is built from the decoded fragment, the table name and keyColumns only;
            // valueColumns take no part in it.
            String sql = SqlBuilderUtils.buildFunctionCall(decodeString(0, 12, 9597), this.tableName, this.keyColumns);
			SQLiteStatement statement = this.database.compileStatement(sql);
			// Race example: two threads both see null and both compile; the first into the lock
			// stores its statement, and the second finds the field set, so its own statement is
			// not stored.
			synchronized (this) {
				if (this.insertStatement == null) {
					this.insertStatement = statement;
				}
			}
			// The losing thread closes the statement it compiled and returns the stored one, so no
			// compiled statement is leaked.
			if (this.insertStatement != statement) {
				statement.close();
			}
		}
		return this.insertStatement;
	}

	public SQLiteStatement getUpdateStatement() {
		if (this.updateStatement == null) {
			// The update statement sets every key column where the value columns match.
			String sql = SqlBuilderUtils.buildStatement(this.tableName, this.keyColumns, this.valueColumns);
			SQLiteStatement statement = this.database.compileStatement(sql);
			synchronized (this) {
				if (this.updateStatement == null) {
					this.updateStatement = statement;
				}
			}
			if (this.updateStatement != statement) {
				statement.close();
			}
		}
		return this.updateStatement;
	}

	public SQLiteStatement getDeleteStatement() {
		if (this.deleteStatement == null) {
			// The delete statement matches the value columns only.
			String sql = SqlBuilderUtils.buildQuotedCall(this.tableName, this.valueColumns);
			// Compiling is the step where bad SQL or a missing table fails, with an exception
			// thrown by the database.
			SQLiteStatement statement = this.database.compileStatement(sql);
			synchronized (this) {
				if (this.deleteStatement == null) {
					this.deleteStatement = statement;
				}
			}
			if (this.deleteStatement != statement) {
				statement.close();
			}
		}
		return this.deleteStatement;
	}

	/**
	 * Stores the references as given and compiles nothing, so errors in the table or column names
	 * surface only at the first getter call.
	 */
	public SqlStatementCache(SQLiteDatabase db, String table, String[] keys, String[] values) {
		this.database = db;
		this.tableName = table;
		this.keyColumns = keys;
		this.valueColumns = values;
	}
}
