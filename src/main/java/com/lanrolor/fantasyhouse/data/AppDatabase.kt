/*
 * Room database over the listed entities at schema version 2, with no exported schema.
 * createDatabase opens the file with destructive fallback, so a version change without migrations
 * drops the stored data. It also allows queries on the main thread and seeds the fixed shelf
 * groups through a creation callback.
 */
package com.lanrolor.fantasyhouse.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.lanrolor.fantasyhouse.data.dao.*
import com.lanrolor.fantasyhouse.data.entities.*

@Database(
    entities = [Book::class, BookGroup::class, BookSource::class, SearchBook::class,
        SearchKeyword::class, WebBookmark::class, Bookmark::class, Cache::class, ReadRecord::class,
        BookSourceUrlQuality::class, NFSearchBook::class, NFBookChapterPage::class, RuleSub::class],
    version = 2,
    exportSchema = false
)
/**
 * Room generates the implementation; each abstract val is a DAO that it supplies.
 */
abstract class AppDatabase : RoomDatabase() {
    abstract val bookDao: BookDao
    abstract val bookGroupDao: BookGroupDao
    abstract val bookSourceDao: BookSourceDao
    abstract val bookSourceQualityDao: BookSourceQualityDao
    abstract val searchBookDao: SearchBookDao
    abstract val nfSearchBookDao: NFSearchBookDao
    abstract val nfBookChapterPageDao: NFBookChapterPageDao
    abstract val readRecordDao: ReadRecordDao
    abstract val searchKeywordDao: SearchKeywordDao
    abstract val webBookmarkDao: WebBookmarkDao
    abstract val bookmarkDao: BookmarkDao
    abstract val cacheDao: CacheDao

    companion object {
        /**
         * The database file name; changing it opens a new, empty database.
         */
        const val DATABASE_NAME = "fantasyhouse.db"

        /** The shelf's fixed groups (local books -2, all -4) are written when the file is made. */
        fun createDatabase(context: Context) =
            Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .addCallback(object : Callback() {
                    // Room calls this only when it first creates the database file, not on each
                    // open.
                    override fun onCreate(db: androidx.sqlite.db.SupportSQLiteDatabase) {
                        // order is quoted because it is an SQL keyword.
                        db.execSQL("insert into book_groups(groupId, groupName, `order`) values (-2, '本地', -2), (-4, '全部', -4)")
                    }
                })
                .build()
    }
}
