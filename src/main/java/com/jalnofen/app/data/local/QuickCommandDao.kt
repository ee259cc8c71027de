/*
 * Room DAO for saved quick commands, read as Flows sorted by name and written through a replacing
 * insert or through deletes by id or by category.
 */
package com.jalnofen.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface QuickCommandDao {
    @Query("SELECT * FROM quick_commands WHERE category = :category ORDER BY name ASC")
    fun getCommandsByCategory(category: String): Flow<List<QuickCommandEntity>>

    /**
     * Sorts by category first, then by name within each category; both are ascending, since that
     * is the SQL default.
     */
    @Query("SELECT * FROM quick_commands ORDER BY category, name ASC")
    fun getAllCommands(): Flow<List<QuickCommandEntity>>

    /**
     * With a nonzero id, REPLACE overwrites that command, so the same call serves both creating
     * and editing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(command: QuickCommandEntity): Long

    @Query("DELETE FROM quick_commands WHERE id = :id")
    suspend fun delete(id: Long)

    @Query("DELETE FROM quick_commands WHERE category = :category")
    suspend fun deleteByCategory(category: String)
}
