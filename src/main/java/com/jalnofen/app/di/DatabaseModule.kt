/*
 * Hilt module that builds one app-wide Room database and hands out its four DAOs from it. Each DAO
 * provider takes the singleton database as its argument, so every DAO comes from the same database
 * instance.
 */
package com.jalnofen.app.di

import android.content.Context
import androidx.room.Room
import com.jalnofen.app.data.local.AppDatabase
import com.jalnofen.app.data.local.BluetoothMessageDao
import com.jalnofen.app.data.local.MqttMessageDao
import com.jalnofen.app.data.local.QuickCommandDao
import com.jalnofen.app.data.local.SavedDeviceDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    /**
     * If the schema version changes and there is no migration, fallbackToDestructiveMigration
     * drops and recreates the tables, so every stored row is lost.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase {
        // The file name "jalnofen_database" identifies the stored data, so renaming it starts from
        // an empty database.
        return Room.databaseBuilder(
            context,
            AppDatabase::class.java,
            "jalnofen_database"
        )
            .fallbackToDestructiveMigration()
            .build()
    }

    /**
     * Not scoped, so this runs on each injection, but the database it reads from is always the
     * singleton above.
     */
    @Provides
    fun provideBluetoothMessageDao(database: AppDatabase): BluetoothMessageDao {
        return database.bluetoothMessageDao()
    }

    @Provides
    fun provideMqttMessageDao(database: AppDatabase): MqttMessageDao {
        return database.mqttMessageDao()
    }

    @Provides
    fun provideSavedDeviceDao(database: AppDatabase): SavedDeviceDao {
        return database.savedDeviceDao()
    }

    @Provides
    fun provideQuickCommandDao(database: AppDatabase): QuickCommandDao {
        return database.quickCommandDao()
    }
}
