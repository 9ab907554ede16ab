/*
 * Declares the Room operations on the Purchase table. Rows can be looked up by sku, by token or by
 * a list of skus, and inserted so that a conflict either aborts or replaces. Rows can also be
 * deleted by record, by type or by skus left out of a list, and one flag can be updated by token.
 */
package com.example.iaplibrary.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.example.iaplibrary.data.PurchaseRecord;

import java.util.List;

/**
 * purchase SQL operation interface
 */
@Dao
public interface PurchaseDao {

    @Query("SELECT * FROM Purchase")
    List<PurchaseRecord> getAllPurchases();

    @Query("SELECT * FROM Purchase WHERE sku IN (:skus)")
    List<PurchaseRecord> getPurchasesBySkus(String[] skus);

    @Query("SELECT * FROM Purchase WHERE sku = (:sku)")
    PurchaseRecord getPurchaseBySku(String sku);

    @Query("SELECT * FROM Purchase WHERE purchaseToken = (:purchaseToken)")
    PurchaseRecord getPurchaseByToken(String purchaseToken);

    @Insert
    void insertAll(PurchaseRecord... purchases);

    @Query("DELETE FROM Purchase WHERE skuType = (:skuType)")
    void deleteBySkuType(String skuType);

    /**
     * Unlike insertAll, a row that conflicts with an existing one replaces it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOrReplace(PurchaseRecord purchase);

    @Query("UPDATE Purchase SET acknowledged =(:acknowledged) WHERE purchaseToken = (:purchaseToken)")
    void updateAcknowledged(String purchaseToken, boolean acknowledged);

    @Delete
    void delete(PurchaseRecord purchase);

    /**
     * Removes the rows of the given type whose sku is not in the list, so only the listed skus of
     * that type remain.
     */
    @Query("DELETE FROM PURCHASE WHERE sku NOT IN (:skus) AND skuType =(:skuType)")
    void deleteSkusNotIn(String[] skus, String skuType);
}
