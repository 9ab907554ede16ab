/*
 * Declares the Room operations on the SkuDetails table. It fetches every row, the rows for a list
 * of skus, one row by sku, or just that row's type. It also inserts records so that a conflict
 * either aborts or replaces, and deletes a record.
 */
package com.example.iaplibrary.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.example.iaplibrary.data.SkuDetailsRecord;

import java.util.List;

/**
 * skuDetails SQL operation interface
 */
@Dao
public interface SkuDetailsDao {
    @Query("SELECT * FROM SkuDetails")
    List<SkuDetailsRecord> getAllSkuDetails();

    @Query("SELECT * FROM SkuDetails WHERE sku IN (:skus)")
    List<SkuDetailsRecord> getSkuDetailsBySkus(String[] skus);

    @Query("SELECT * FROM SkuDetails WHERE sku = (:sku)")
    SkuDetailsRecord getSkuDetailsBySku(String sku);

    /**
     * Reads only the type column for one sku instead of building a full record.
     */
    @Query("SELECT type FROM SkuDetails WHERE sku = (:sku)")
    String getTypeBySku(String sku);

    @Insert
    void insertAll(SkuDetailsRecord... skuDetails);

    /**
     * A conflicting row is replaced here, whereas insertAll uses Room's default of aborting.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(SkuDetailsRecord skuDetails);

    @Delete
    void delete(SkuDetailsRecord skuDetails);
}
