/*
 * Keeps one Room database per process for purchase and SKU records and hands out its two DAOs.
 * getInstance must run before anything else, and isPurchased goes through the purchase DAO, which
 * is built on first use.
 */
package com.example.iaplibrary;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.example.iaplibrary.data.PurchaseRecord;
import com.example.iaplibrary.data.SkuDetailsRecord;
import com.example.iaplibrary.db.PurchaseDao;
import com.example.iaplibrary.db.PurchaseDaoImpl;
import com.example.iaplibrary.db.SkuDetailsDao;

/**
 * The purchase database: one instance per process. Queries run on the calling thread.
 */
@Database(entities = {PurchaseRecord.class, SkuDetailsRecord.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;
    private PurchaseDao purchaseDao;

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // Built from the application context so the process-wide instance holds no Activity
            // alive; the first caller's context decides the file for every later caller.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "iap.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract SkuDetailsDao getSkuDetailsDao();

    // Synchronized so two threads calling at once can't each build a PurchaseDaoImpl; later calls
    // return the same object.
    public synchronized PurchaseDao getPurchaseDao() {
        if (purchaseDao == null) {
            purchaseDao = new PurchaseDaoImpl(this);
        }
        return purchaseDao;
    }

    public boolean isPurchased(String sku) {
        // True as soon as the DAO returns any record for sku; no field of that record is checked.
        return getPurchaseDao().getPurchaseBySku(sku) != null;
    }
}
