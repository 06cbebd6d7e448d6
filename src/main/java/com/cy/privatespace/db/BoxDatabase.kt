package com.cy.privatespace.db

import android.annotation.SuppressLint

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import unnamed.BoxConfigDao
import unnamed.BoxConfigEntity
import unnamed.ContextHolder

@Database(entities = [BoxConfigEntity::class], version = 1)
abstract class BoxDatabase : RoomDatabase() {
    abstract fun boxDao(): BoxConfigDao

    companion object {
        /**
         * Built once, when the companion is first touched, so ContextHolder must already hold a
         * context by then. Every caller shares this one instance.
         */
        @SuppressLint("StaticFieldLeak")
        private val instance: BoxDatabase = Room
            .databaseBuilder(ContextHolder.getContext(), BoxDatabase::class.java, "boxConfig")
            .build()

        fun getDatabase(): BoxDatabase {
            return instance
        }
    }
}
