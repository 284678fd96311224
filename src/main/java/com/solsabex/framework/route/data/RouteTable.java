/*
 * Maps Route objects to rows of the SQLite table "route" for BaseTable and back again.
 * getContentValues writes the NAME and URL columns, createItem reads them back by column name, and
 * getCreateTableSql creates the table only when it does not exist yet.
 */
package com.solsabex.framework.route.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.route.Route;

/**
 * Table "route": stored routes, one name and address per row.
 */
public class RouteTable extends BaseTable<Route> {
    public RouteTable(SQLiteOpenHelper helper) {
        super("route", helper);
    }

    @Override
    public ContentValues getContentValues(Route route) {
        ContentValues values = new ContentValues();
        values.put("NAME", route.name);
        values.put("URL", route.url);
        return values;
    }

    @Override
    public Route createItem(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a NAME or URL
        // column.
        return new Route(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),
                cursor.getString(cursor.getColumnIndexOrThrow("URL")));
    }

    @Override
    public String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS route(_id integer primary key, NAME varchar, URL varchar)";
    }
}
