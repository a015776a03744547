/*
 * Stand-in for the Android storage of Couchbase Lite 1.x: the SQLiteStorageEngine that the real
 * couchbase-lite-java-core stores through, over one sqlite-jdbc connection behind a re-entrant
 * lock, with the REVID and JSON collations its schema names. See README.md.
 */
package com.couchbase.lite.android;

import com.couchbase.lite.internal.database.ContentValues;
import com.couchbase.lite.storage.Cursor;
import com.couchbase.lite.storage.SQLException;
import com.couchbase.lite.storage.SQLiteStorageEngine;
import com.couchbase.lite.support.security.SymmetricKey;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class AndroidSQLiteStorageEngine implements SQLiteStorageEngine {

    private Connection connection;
    private final ReentrantLock lock = new ReentrantLock();
    // Android's nesting rule: a level that ends without setTransactionSuccessful rolls back all.
    private final ArrayDeque<Boolean> levelsSuccessful = new ArrayDeque<Boolean>();
    private boolean transactionFailed = false;

    @Override
    public boolean open(String path, SymmetricKey encryptionKey) throws SQLException {
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + path);
            JsonCollator.register(connection);
            return true;
        } catch (java.sql.SQLException e) {
            throw new SQLException(e);
        }
    }

    @Override
    public int getVersion() {
        Cursor cursor = rawQuery("PRAGMA user_version", null);
        try {
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void setVersion(int version) {
        execSQL("PRAGMA user_version = " + version);
    }

    @Override
    public boolean isOpen() {
        return connection != null;
    }

    @Override
    public void beginTransaction() {
        lock.lock();
        try {
            if (levelsSuccessful.isEmpty()) {
                // setAutoCommit(false) lets sqlite-jdbc open its default deferred transaction,
                // which takes the database write lock only at the first write, whereas Android's
                // beginTransaction starts an EXCLUSIVE transaction at once; inside this process,
                // the lock taken above keeps other threads out until the matching endTransaction.
                connection.setAutoCommit(false);
                transactionFailed = false;
            }
            levelsSuccessful.push(false);
        } catch (java.sql.SQLException e) {
            lock.unlock();
            throw new SQLException(e);
        }
    }

    @Override
    public void setTransactionSuccessful() {
        // Calling this twice in one level only re-marks the top of the stack here, while Android
        // throws IllegalStateException once the transaction is already marked successful; with no
        // open level the pop throws NoSuchElementException instead of Android's
        // IllegalStateException.
        levelsSuccessful.pop();
        levelsSuccessful.push(true);
    }

    @Override
    public void endTransaction() {
        try {
            if (!levelsSuccessful.pop()) {
                transactionFailed = true;
            }
            if (levelsSuccessful.isEmpty()) {
                if (transactionFailed) {
                    connection.rollback();
                } else {
                    connection.commit();
                }
                connection.setAutoCommit(true);
            }
        } catch (java.sql.SQLException e) {
            throw new SQLException(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        lock.lock();
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql);
        } catch (java.sql.SQLException e) {
            if (e.getMessage() == null || !e.getMessage().contains("query returns results")) {
                throw error(e);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        lock.lock();
        try (PreparedStatement statement = prepare(sql, bindArgs)) {
            statement.execute();
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        lock.lock();
        try {
            PreparedStatement statement = prepare(sql, selectionArgs);
            return new JdbcCursor(statement, statement.executeQuery());
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        try {
            return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE);
        } catch (SQLException e) {
            return -1;
        }
    }

    @Override
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
        return insertWithOnConflict(table, nullColumnHack, values, CONFLICT_NONE);
    }

    /** Returns the new row id, or -1 when no row changed; errors throw as on Android. */
    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        // Only IGNORE and REPLACE get their own verb; any other algorithm, CONFLICT_ROLLBACK and
        // CONFLICT_FAIL included, becomes a plain INSERT with SQLite's default abort behaviour,
        // while Android's SQLiteDatabase writes OR ROLLBACK, OR ABORT or OR FAIL for those.
        String verb = conflictAlgorithm == CONFLICT_IGNORE ? "INSERT OR IGNORE"
                : conflictAlgorithm == CONFLICT_REPLACE ? "INSERT OR REPLACE" : "INSERT";
        List<String> columns = new ArrayList<String>(values.keySet());
        List<Object> args = new ArrayList<Object>();
        StringBuilder sql = new StringBuilder(verb + " INTO " + table + " (");
        StringBuilder marks = new StringBuilder();
        if (columns.isEmpty()) {
            sql.append(nullColumnHack);
            marks.append("NULL");
        }
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? "," : "").append(columns.get(i));
            marks.append(i > 0 ? ",?" : "?");
            args.add(values.get(columns.get(i)));
        }
        sql.append(") VALUES (").append(marks).append(")");
        lock.lock();
        try (PreparedStatement statement = prepare(sql.toString(), args.toArray())) {
            if (statement.executeUpdate() == 0) {
                return -1;
            }
            try (Statement rowid = connection.createStatement();
                 ResultSet rs = rowid.executeQuery("SELECT last_insert_rowid()")) {
                return rs.next() ? rs.getLong(1) : -1;
            }
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        StringBuilder sql = new StringBuilder("UPDATE " + table + " SET ");
        List<Object> args = new ArrayList<Object>();
        int i = 0;
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            sql.append(i++ > 0 ? "," : "").append(entry.getKey()).append("=?");
            args.add(entry.getValue());
        }
        return change(sql, args, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return change(new StringBuilder("DELETE FROM " + table), new ArrayList<Object>(), whereClause, whereArgs);
    }

    private int change(StringBuilder sql, List<Object> args, String whereClause, String[] whereArgs) {
        if (whereClause != null && whereClause.length() > 0) {
            sql.append(" WHERE ").append(whereClause);
            if (whereArgs != null) {
                for (String arg : whereArgs) {
                    args.add(arg);
                }
            }
        }
        lock.lock();
        try (PreparedStatement statement = prepare(sql.toString(), args.toArray())) {
            return statement.executeUpdate();
        } catch (java.sql.SQLException e) {
            throw error(e);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void close() {
        lock.lock();
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (java.sql.SQLException e) {
            throw new SQLException(e);
        } finally {
            connection = null;
            lock.unlock();
        }
    }

    @Override
    public boolean supportEncryption() {
        return false;
    }

    @Override
    public byte[] derivePBKDF2SHA256Key(String password, byte[] salt, int rounds) {
        return null;
    }

    private PreparedStatement prepare(String sql, Object[] args) throws java.sql.SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; args != null && i < args.length; i++) {
            Object arg = args[i];
            statement.setObject(i + 1, arg instanceof Boolean ? (((Boolean) arg) ? 1 : 0) : arg);
        }
        return statement;
    }

    private static SQLException error(java.sql.SQLException e) {
        int code = e.getErrorCode() & 0xff;
        return new SQLException(code == SQLException.SQLITE_CONSTRAINT ? code : SQLException.SQLITE_ERROR, e);
    }

    /** An Android-style forward cursor over a JDBC result set. */
    private class JdbcCursor implements Cursor {
        private final PreparedStatement statement;
        private final ResultSet resultSet;
        private final boolean hasRows;
        private boolean started = false, afterLast = false;

        JdbcCursor(PreparedStatement statement, ResultSet resultSet) throws java.sql.SQLException {
            this.statement = statement;
            this.resultSet = resultSet;
            this.hasRows = resultSet.next();
        }

        @Override
        public boolean moveToNext() {
            lock.lock();
            try {
                if (!started) {
                    started = true;
                    afterLast = !hasRows;
                } else if (!afterLast) {
                    afterLast = !resultSet.next();
                }
                return !afterLast;
            } catch (java.sql.SQLException e) {
                throw error(e);
            } finally {
                lock.unlock();
            }
        }

        @Override
        public boolean isAfterLast() {
            return started ? afterLast : !hasRows;
        }

        @Override
        public String getString(int column) {
            try {
                return resultSet.getString(column + 1);
            } catch (java.sql.SQLException e) {
                throw error(e);
            }
        }

        @Override
        public int getInt(int column) {
            try {
                return resultSet.getInt(column + 1);
            } catch (java.sql.SQLException e) {
                throw error(e);
            }
        }

        @Override
        public long getLong(int column) {
            try {
                return resultSet.getLong(column + 1);
            } catch (java.sql.SQLException e) {
                throw error(e);
            }
        }

        @Override
        public byte[] getBlob(int column) {
            try {
                return resultSet.getBytes(column + 1);
            } catch (java.sql.SQLException e) {
                throw error(e);
            }
        }

        @Override
        public boolean isNull(int column) {
            try {
                return resultSet.getObject(column + 1) == null;
            } catch (java.sql.SQLException e) {
                throw error(e);
            }
        }

        @Override
        public void close() {
            try {
                resultSet.close();
                statement.close();
            } catch (java.sql.SQLException e) {
                throw error(e);
            }
        }
    }
}
