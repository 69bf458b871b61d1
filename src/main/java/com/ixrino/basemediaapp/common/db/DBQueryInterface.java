package com.ixrino.basemediaapp.common.db;

/**
 * A row DBAdapter.insertDataIntoDB writes as INSERT INTO getTableName() (getColumnNames()) SELECT
 * getRowData(); getDeleteQuery() (may be null) clears the old rows first.
 */
public interface DBQueryInterface {

    String getTableName();

    String getDeleteQuery();

    String getColumnNames();

    String getRowData();
}
