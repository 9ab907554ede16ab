/*
 * Implements PurchaseDao on a RoomDatabase with SQL against the Purchase table. The constructor
 * prepares reusable helpers: two insert adapters that differ only in their conflict clause, a
 * delete-by-sku adapter, and two shared statements for the update and the delete-by-type. Reads
 * acquire a pooled RoomSQLiteQuery and run it through DBUtil. They map each cursor row, column by
 * column, into a new PurchaseRecord, then close the cursor and release the query. Each write runs
 * inside its own transaction that commits only once setTransactionSuccessful is reached, so an
 * exception rolls the write back. Every method first checks that it is not called from within a
 * suspending transaction.
 */
package com.example.iaplibrary.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.example.iaplibrary.data.PurchaseRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one database reference and five statement helpers, all built once in the constructor and
 * reused by every later call on this instance.
 */
public final class PurchaseDaoImpl implements PurchaseDao {
    /**
     * Database that every query and statement runs against; it also supplies the begin,
     * commit-mark and end transaction calls used by each write.
     */
    private final RoomDatabase __db;

    /**
     * INSERT OR REPLACE adapter used by insertOrReplace.
     */
    private final EntityInsertionAdapter<PurchaseRecord> __insertAdapterOfPurchaseRecord;

    /**
     * Binds exactly like the replace adapter but uses INSERT OR ABORT, so a conflicting row throws
     * instead of overwriting; used by insertAll.
     */
    private final EntityInsertionAdapter<PurchaseRecord> __insertAdapterOfPurchaseRecord_1;

    /**
     * Deletes by sku alone, so every row whose sku equals the passed record's sku is removed,
     * whatever its other fields hold.
     */
    private final EntityDeletionOrUpdateAdapter<PurchaseRecord> __deleteAdapterOfPurchaseRecord;

    /**
     * Compiled statement shared between calls to updateAcknowledged; each call must acquire it and
     * release it again when done.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateAcknowledged;

    /**
     * Shared statement for deleteBySkuType, acquired and released the same way.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBySkuType;

    /**
     * No SQL executes here; each helper only supplies its query text and, for the adapters, how a
     * record's fields map onto the placeholders.
     */
    public PurchaseDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertAdapterOfPurchaseRecord = new EntityInsertionAdapter<PurchaseRecord>(__db) {
            @Override
            public String createQuery() {
                // The fourteen columns listed here must stay in the same order as the indexes 1 to
                // 14 used in bind below, or values land in the wrong columns.
                return "INSERT OR REPLACE INTO `Purchase` (`orderId`,`packageName`,`sku`,`skuType`,`purchaseTime`,`purchaseToken`,`purchaseState`,`developerPayload`,`acknowledged`,`autoRenewing`,`originalJson`,`signature`,`obfuscatedAccountId`,`obfuscatedProfileId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final PurchaseRecord value) {
                if (value.getOrderId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getOrderId());
                }
                if (value.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageName());
                }
                if (value.getSku() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSku());
                }
                if (value.getSkuType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSkuType());
                }
                stmt.bindLong(5, value.getPurchaseTime());
                if (value.getPurchaseToken() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPurchaseToken());
                }
                stmt.bindLong(7, value.getPurchaseState());
                if (value.getDeveloperPayload() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDeveloperPayload());
                }
                // Booleans are stored as integers, true as 1 and false as 0; the readers turn any
                // nonzero value back into true.
                final int _tmp = value.isAcknowledged() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                final int _tmp_1 = value.isAutoRenewing() ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                if (value.getOriginalJson() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getOriginalJson());
                }
                if (value.getSignature() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSignature());
                }
                if (value.getObfuscatedAccountId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getObfuscatedAccountId());
                }
                if (value.getObfuscatedProfileId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getObfuscatedProfileId());
                }
            }
        };
        this.__insertAdapterOfPurchaseRecord_1 = new EntityInsertionAdapter<PurchaseRecord>(__db) {
            @Override
            public String createQuery() {
                // Differs from the replace adapter only in this conflict clause.
                return "INSERT OR ABORT INTO `Purchase` (`orderId`,`packageName`,`sku`,`skuType`,`purchaseTime`,`purchaseToken`,`purchaseState`,`developerPayload`,`acknowledged`,`autoRenewing`,`originalJson`,`signature`,`obfuscatedAccountId`,`obfuscatedProfileId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final PurchaseRecord value) {
                if (value.getOrderId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getOrderId());
                }
                if (value.getPackageName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPackageName());
                }
                if (value.getSku() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getSku());
                }
                if (value.getSkuType() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getSkuType());
                }
                stmt.bindLong(5, value.getPurchaseTime());
                if (value.getPurchaseToken() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getPurchaseToken());
                }
                stmt.bindLong(7, value.getPurchaseState());
                if (value.getDeveloperPayload() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDeveloperPayload());
                }
                final int _tmp = value.isAcknowledged() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                final int _tmp_1 = value.isAutoRenewing() ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                if (value.getOriginalJson() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getOriginalJson());
                }
                if (value.getSignature() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getSignature());
                }
                if (value.getObfuscatedAccountId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getObfuscatedAccountId());
                }
                if (value.getObfuscatedProfileId() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getObfuscatedProfileId());
                }
            }
        };
        this.__deleteAdapterOfPurchaseRecord = new EntityDeletionOrUpdateAdapter<PurchaseRecord>(__db) {
            @Override
            public String createQuery() {
                // Matches on sku only; no other field of the passed record takes part in choosing
                // what is removed.
                return "DELETE FROM `Purchase` WHERE `sku` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final PurchaseRecord value) {
                // A null sku binds NULL, and sku = NULL is never true in SQL, so deleting such a
                // record removes no row.
                if (value.getSku() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSku());
                }
            }
        };
        this.__preparedStmtOfUpdateAcknowledged = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the acknowledged flag and placeholder 2 the token;
                // updateAcknowledged binds them in that order.
                final String _query = "UPDATE Purchase SET acknowledged =(?) WHERE purchaseToken = (?)";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteBySkuType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Single placeholder for the type, bound by deleteBySkuType.
                final String _query = "DELETE FROM Purchase WHERE skuType = (?)";
                return _query;
            }
        };
    }

    @Override
    public List<PurchaseRecord> getAllPurchases() {
        final String _sql = "SELECT * FROM Purchase";
        // Takes a query object with zero arguments from Room's pool; it has to be released in the
        // finally block so the pool can reuse it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Room check that this blocking read is not made from inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor into memory first and null passes no
        // cancellation signal, so the cursor stays open on the database until it is closed below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop rather than per row; a
            // column missing from the table throws here instead of reading the wrong field.
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "skuType");
            final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
            final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseState");
            final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "developerPayload");
            final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
            final int _cursorIndexOfAutoRenewing = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewing");
            final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
            final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
            final int _cursorIndexOfObfuscatedAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedAccountId");
            final int _cursorIndexOfObfuscatedProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedProfileId");
            // Presized to the row count; an empty table gives an empty list, not null.
            final List<PurchaseRecord> _result = new ArrayList<PurchaseRecord>(_cursor.getCount());
            // Each row builds a fresh record and fills it through its setters, so no record is
            // shared between list entries.
            while (_cursor.moveToNext()) {
                final PurchaseRecord _item;
                _item = new PurchaseRecord();
                final String _tmpOrderId;
                // getString returns null for a NULL column, so nullable strings written as NULL by
                // the adapters come back as null.
                _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
                _item.setOrderId(_tmpOrderId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.setPackageName(_tmpPackageName);
                final String _tmpSku;
                _tmpSku = _cursor.getString(_cursorIndexOfSku);
                _item.setSku(_tmpSku);
                final String _tmpSkuType;
                _tmpSkuType = _cursor.getString(_cursorIndexOfSkuType);
                _item.setSkuType(_tmpSkuType);
                final long _tmpPurchaseTime;
                _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
                _item.setPurchaseTime(_tmpPurchaseTime);
                final String _tmpPurchaseToken;
                _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
                _item.setPurchaseToken(_tmpPurchaseToken);
                final int _tmpPurchaseState;
                _tmpPurchaseState = _cursor.getInt(_cursorIndexOfPurchaseState);
                _item.setPurchaseState(_tmpPurchaseState);
                final String _tmpDeveloperPayload;
                _tmpDeveloperPayload = _cursor.getString(_cursorIndexOfDeveloperPayload);
                _item.setDeveloperPayload(_tmpDeveloperPayload);
                final boolean _tmpAcknowledged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAcknowledged);
                // Any nonzero integer counts as true: a stored 1 reads true and a stored 0 reads
                // false.
                _tmpAcknowledged = _tmp != 0;
                _item.setAcknowledged(_tmpAcknowledged);
                final boolean _tmpAutoRenewing;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfAutoRenewing);
                _tmpAutoRenewing = _tmp_1 != 0;
                _item.setAutoRenewing(_tmpAutoRenewing);
                final String _tmpOriginalJson;
                _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
                _item.setOriginalJson(_tmpOriginalJson);
                final String _tmpSignature;
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
                _item.setSignature(_tmpSignature);
                final String _tmpObfuscatedAccountId;
                _tmpObfuscatedAccountId = _cursor.getString(_cursorIndexOfObfuscatedAccountId);
                _item.setObfuscatedAccountId(_tmpObfuscatedAccountId);
                final String _tmpObfuscatedProfileId;
                _tmpObfuscatedProfileId = _cursor.getString(_cursorIndexOfObfuscatedProfileId);
                _item.setObfuscatedProfileId(_tmpObfuscatedProfileId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping a row throws. The cursor is closed first, then the pooled query
            // is handed back.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PurchaseRecord> getPurchasesBySkus(final String[] skus) {
        // The number of IN placeholders is only known at call time, so the SQL text is built here
        // rather than held as a constant.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM Purchase WHERE sku IN (");
        // skus must not be null, since its length is read here; that length decides how many
        // placeholders are written.
        final int _inputSize = skus.length;
        // For three skus this appends ?,?,? and the finished text is SELECT * FROM Purchase WHERE
        // sku IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // One argument per sku and no others, so for three skus the query is acquired with room
        // for three arguments.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        // Placeholders are 1-based, so the first sku binds at 1 and the third at 3, in array
        // order.
        int _argIndex = 1;
        for (String _item : skus) {
            // A null entry binds NULL, which never equals a stored sku inside an IN list, so it
            // adds no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "skuType");
            final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
            final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseState");
            final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "developerPayload");
            final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
            final int _cursorIndexOfAutoRenewing = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewing");
            final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
            final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
            final int _cursorIndexOfObfuscatedAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedAccountId");
            final int _cursorIndexOfObfuscatedProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedProfileId");
            // Skus with no stored row just produce nothing, and a sku repeated in the array still
            // yields its row once, because IN tests each row a single time.
            final List<PurchaseRecord> _result = new ArrayList<PurchaseRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PurchaseRecord _item_1;
                _item_1 = new PurchaseRecord();
                final String _tmpOrderId;
                _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
                _item_1.setOrderId(_tmpOrderId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _item_1.setPackageName(_tmpPackageName);
                final String _tmpSku;
                _tmpSku = _cursor.getString(_cursorIndexOfSku);
                _item_1.setSku(_tmpSku);
                final String _tmpSkuType;
                _tmpSkuType = _cursor.getString(_cursorIndexOfSkuType);
                _item_1.setSkuType(_tmpSkuType);
                final long _tmpPurchaseTime;
                _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
                _item_1.setPurchaseTime(_tmpPurchaseTime);
                final String _tmpPurchaseToken;
                _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
                _item_1.setPurchaseToken(_tmpPurchaseToken);
                final int _tmpPurchaseState;
                _tmpPurchaseState = _cursor.getInt(_cursorIndexOfPurchaseState);
                _item_1.setPurchaseState(_tmpPurchaseState);
                final String _tmpDeveloperPayload;
                _tmpDeveloperPayload = _cursor.getString(_cursorIndexOfDeveloperPayload);
                _item_1.setDeveloperPayload(_tmpDeveloperPayload);
                final boolean _tmpAcknowledged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAcknowledged);
                _tmpAcknowledged = _tmp != 0;
                _item_1.setAcknowledged(_tmpAcknowledged);
                final boolean _tmpAutoRenewing;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfAutoRenewing);
                _tmpAutoRenewing = _tmp_1 != 0;
                _item_1.setAutoRenewing(_tmpAutoRenewing);
                final String _tmpOriginalJson;
                _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
                _item_1.setOriginalJson(_tmpOriginalJson);
                final String _tmpSignature;
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
                _item_1.setSignature(_tmpSignature);
                final String _tmpObfuscatedAccountId;
                _tmpObfuscatedAccountId = _cursor.getString(_cursorIndexOfObfuscatedAccountId);
                _item_1.setObfuscatedAccountId(_tmpObfuscatedAccountId);
                final String _tmpObfuscatedProfileId;
                _tmpObfuscatedProfileId = _cursor.getString(_cursorIndexOfObfuscatedProfileId);
                _item_1.setObfuscatedProfileId(_tmpObfuscatedProfileId);
                // Each matching row becomes its own record, in the order the cursor returns them.
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PurchaseRecord getPurchaseBySku(final String sku) {
        // Only the first row returned is read; any further rows with the same sku are ignored.
        final String _sql = "SELECT * FROM Purchase WHERE sku = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null sku binds NULL, and sku = NULL matches no row, so the method then returns null.
        if (sku == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sku);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "skuType");
            final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
            final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseState");
            final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "developerPayload");
            final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
            final int _cursorIndexOfAutoRenewing = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewing");
            final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
            final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
            final int _cursorIndexOfObfuscatedAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedAccountId");
            final int _cursorIndexOfObfuscatedProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedProfileId");
            final PurchaseRecord _result;
            // moveToFirst is false when no row matched, which selects the null result below
            // instead of building a record.
            if (_cursor.moveToFirst()) {
                _result = new PurchaseRecord();
                final String _tmpOrderId;
                _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
                _result.setOrderId(_tmpOrderId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.setPackageName(_tmpPackageName);
                final String _tmpSku;
                _tmpSku = _cursor.getString(_cursorIndexOfSku);
                _result.setSku(_tmpSku);
                final String _tmpSkuType;
                _tmpSkuType = _cursor.getString(_cursorIndexOfSkuType);
                _result.setSkuType(_tmpSkuType);
                final long _tmpPurchaseTime;
                _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
                _result.setPurchaseTime(_tmpPurchaseTime);
                final String _tmpPurchaseToken;
                _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
                _result.setPurchaseToken(_tmpPurchaseToken);
                final int _tmpPurchaseState;
                _tmpPurchaseState = _cursor.getInt(_cursorIndexOfPurchaseState);
                _result.setPurchaseState(_tmpPurchaseState);
                final String _tmpDeveloperPayload;
                _tmpDeveloperPayload = _cursor.getString(_cursorIndexOfDeveloperPayload);
                _result.setDeveloperPayload(_tmpDeveloperPayload);
                final boolean _tmpAcknowledged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAcknowledged);
                _tmpAcknowledged = _tmp != 0;
                _result.setAcknowledged(_tmpAcknowledged);
                final boolean _tmpAutoRenewing;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfAutoRenewing);
                _tmpAutoRenewing = _tmp_1 != 0;
                _result.setAutoRenewing(_tmpAutoRenewing);
                final String _tmpOriginalJson;
                _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
                _result.setOriginalJson(_tmpOriginalJson);
                final String _tmpSignature;
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
                _result.setSignature(_tmpSignature);
                final String _tmpObfuscatedAccountId;
                _tmpObfuscatedAccountId = _cursor.getString(_cursorIndexOfObfuscatedAccountId);
                _result.setObfuscatedAccountId(_tmpObfuscatedAccountId);
                final String _tmpObfuscatedProfileId;
                _tmpObfuscatedProfileId = _cursor.getString(_cursorIndexOfObfuscatedProfileId);
                _result.setObfuscatedProfileId(_tmpObfuscatedProfileId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PurchaseRecord getPurchaseByToken(final String purchaseToken) {
        // Same single-row shape as getPurchaseBySku but keyed on the token; if several rows share
        // a token, only the first returned is used.
        final String _sql = "SELECT * FROM Purchase WHERE purchaseToken = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null token binds NULL, which matches nothing, so the result is null.
        if (purchaseToken == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, purchaseToken);
        }
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "orderId");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
            final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
            final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "skuType");
            final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseTime");
            final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
            final int _cursorIndexOfPurchaseState = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseState");
            final int _cursorIndexOfDeveloperPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "developerPayload");
            final int _cursorIndexOfAcknowledged = CursorUtil.getColumnIndexOrThrow(_cursor, "acknowledged");
            final int _cursorIndexOfAutoRenewing = CursorUtil.getColumnIndexOrThrow(_cursor, "autoRenewing");
            final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
            final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "signature");
            final int _cursorIndexOfObfuscatedAccountId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedAccountId");
            final int _cursorIndexOfObfuscatedProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "obfuscatedProfileId");
            final PurchaseRecord _result;
            // No matching token leaves the cursor empty, and the method returns null rather than
            // an empty record.
            if (_cursor.moveToFirst()) {
                _result = new PurchaseRecord();
                final String _tmpOrderId;
                _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
                _result.setOrderId(_tmpOrderId);
                final String _tmpPackageName;
                _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.setPackageName(_tmpPackageName);
                final String _tmpSku;
                _tmpSku = _cursor.getString(_cursorIndexOfSku);
                _result.setSku(_tmpSku);
                final String _tmpSkuType;
                _tmpSkuType = _cursor.getString(_cursorIndexOfSkuType);
                _result.setSkuType(_tmpSkuType);
                final long _tmpPurchaseTime;
                _tmpPurchaseTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
                _result.setPurchaseTime(_tmpPurchaseTime);
                final String _tmpPurchaseToken;
                _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
                _result.setPurchaseToken(_tmpPurchaseToken);
                final int _tmpPurchaseState;
                _tmpPurchaseState = _cursor.getInt(_cursorIndexOfPurchaseState);
                _result.setPurchaseState(_tmpPurchaseState);
                final String _tmpDeveloperPayload;
                _tmpDeveloperPayload = _cursor.getString(_cursorIndexOfDeveloperPayload);
                _result.setDeveloperPayload(_tmpDeveloperPayload);
                final boolean _tmpAcknowledged;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAcknowledged);
                _tmpAcknowledged = _tmp != 0;
                _result.setAcknowledged(_tmpAcknowledged);
                final boolean _tmpAutoRenewing;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfAutoRenewing);
                _tmpAutoRenewing = _tmp_1 != 0;
                _result.setAutoRenewing(_tmpAutoRenewing);
                final String _tmpOriginalJson;
                _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
                _result.setOriginalJson(_tmpOriginalJson);
                final String _tmpSignature;
                _tmpSignature = _cursor.getString(_cursorIndexOfSignature);
                _result.setSignature(_tmpSignature);
                final String _tmpObfuscatedAccountId;
                _tmpObfuscatedAccountId = _cursor.getString(_cursorIndexOfObfuscatedAccountId);
                _result.setObfuscatedAccountId(_tmpObfuscatedAccountId);
                final String _tmpObfuscatedProfileId;
                _tmpObfuscatedProfileId = _cursor.getString(_cursorIndexOfObfuscatedProfileId);
                _result.setObfuscatedProfileId(_tmpObfuscatedProfileId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertAll(final PurchaseRecord... purchases) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Uses the abort adapter, not the replace one, so existing rows are never overwritten
            // here.
            this.__insertAdapterOfPurchaseRecord_1.insert(purchases);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteBySkuType(final String skuType) {
        this.__db.assertNotSuspendingTransaction();
        // Takes the shared compiled statement. It is handed back in the finally block after the
        // transaction ends, including when the delete throws.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBySkuType.acquire();
        // A null type binds NULL, and skuType = NULL matches no row, so nothing is deleted.
        if (skuType == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, skuType);
        }
        this.__db.beginTransaction();
        try {
            // The number of deleted rows is ignored; removing zero rows is not treated as an
            // error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteBySkuType.release(_stmt);
        }
    }

    @Override
    public void insertOrReplace(final PurchaseRecord purchase) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Single record through the replace adapter: a row that conflicts with it is removed
            // and this one written in its place.
            this.__insertAdapterOfPurchaseRecord.insert(purchase);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void updateAcknowledged(final String purchaseToken, final boolean acknowledged) {
        this.__db.assertNotSuspendingTransaction();
        // Acquired before binding so this call's values go into the shared statement, which is
        // released after the transaction.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateAcknowledged.acquire();
        // Stored as 1 or 0, the same encoding the readers decode with a nonzero test.
        final int _tmp = acknowledged ? 1 : 0;
        _stmt.bindLong(1, _tmp);
        // The token fills placeholder 2 after the flag in placeholder 1; a null token matches no
        // row.
        if (purchaseToken == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, purchaseToken);
        }
        this.__db.beginTransaction();
        try {
            // A token with no stored row leaves the table unchanged and raises no error.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateAcknowledged.release(_stmt);
        }
    }

    @Override
    public void delete(final PurchaseRecord purchase) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds the record's sku into the DELETE and runs it, so only the sku of the
            // passed record matters.
            this.__deleteAdapterOfPurchaseRecord.handle(purchase);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteSkusNotIn(final String[] skus, final String skuType) {
        this.__db.assertNotSuspendingTransaction();
        // The NOT IN list has one placeholder per sku, so this statement is built and compiled on
        // each call rather than shared.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM PURCHASE WHERE sku NOT IN (");
        // skus must not be null; its length sets how many placeholders come before the type's.
        final int _inputSize = skus.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // For skus a and b the text becomes DELETE FROM PURCHASE WHERE sku NOT IN (?,?) AND
        // skuType =(?).
        _stringBuilder.append(") AND skuType =(");
        _stringBuilder.append("?");
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        // Skus fill placeholders 1 to n in array order.
        for (String _item : skus) {
            // A null entry makes NOT IN evaluate to NULL instead of true for every sku not
            // otherwise listed, so no row of that type is deleted.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The type goes right after the skus: with two skus it binds at 3.
        _argIndex = 1 + _inputSize;
        // A null type binds NULL, which matches no row, so nothing is deleted.
        if (skuType == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, skuType);
        }
        this.__db.beginTransaction();
        try {
            // Runs inside the transaction, so a failure here rolls the delete back.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
