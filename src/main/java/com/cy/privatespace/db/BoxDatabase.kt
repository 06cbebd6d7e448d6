package com.cy.privatespace.db

import android.annotation.SuppressLint

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import unnamed.BoxConfigDao
import unnamed.BoxConfigEntity
import com.cy.privatespace.PrivateSpaceApplication

@Database(entities = [BoxConfigEntity::class], version = 1)
abstract class BoxDatabase : RoomDatabase() {
    abstract fun boxDao(): BoxConfigDao

    companion object {
        /**
         * Built once, when the companion is first touched, so PrivateSpaceApplication.appContext must
         * already be set by then. Every caller shares this one instance.
         */
        @SuppressLint("StaticFieldLeak")
        private val instance: BoxDatabase = Room
            .databaseBuilder(PrivateSpaceApplication.appContext, BoxDatabase::class.java, "boxConfig")
            .build()

        fun getDatabase(): BoxDatabase {
            return instance
        }
    }
}
