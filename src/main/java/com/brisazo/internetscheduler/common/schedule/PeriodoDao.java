package com.brisazo.internetscheduler.common.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brisazo.internetscheduler.common.db.SchedulerDbHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Clase para la gestión de la tabla periodo donde se almacenan los distintos
 * periodos definidos por el usuario.
 * 
 * @see android.content.Context
 * @see com.brisazo.internetscheduler.common.db.SchedulerDbHelper
 * @see android.database.sqlite.SQLiteDatabase
 */
public final class PeriodoDao {

    private static final String LOG_TAG = "InternetScheduler";

    // contexto del hilo que accede al DAO
    private Context context;

    private SchedulerDbHelper helper;

    private SQLiteDatabase database;

    /**
     * The connection starts closed. open() must be called before any query, insert, update or
     * delete, because they all use database directly.
     */
    public PeriodoDao(final Context contextRec) {
        context = contextRec;
        helper = new SchedulerDbHelper(context);
        database = null;
    }

    /**
     * Devuelve un Cursor con todos los periodos de la tabla. No puede cerrarse
     * el objeto helper hasta que el Cursor haya sido procesado.
     * 
     * @return Cursor Cursor con todos los periodos de la tabla.
     */
    public final Cursor getAll() {
        // Se ordena por red y hora
        return database.query(SchedulerDbHelper.tableName, null, null, null, null, null, SchedulerDbHelper.redColumn
                + ", " + SchedulerDbHelper.horaInicioColumn + ", " + SchedulerDbHelper.horaFinColumn);
    }

    /**
     * Devuelve un Cursor cuyo único registro es el del periodo con el
     * identificador pedido.
     */
    public final Cursor getById(final int id) {
        // The id is bound as a selection argument. An unknown id gives an empty cursor, not null,
        // and the caller must close it.
        final Cursor c = database.query(SchedulerDbHelper.tableName, null, SchedulerDbHelper.idColumn + "=?",
                new String[] { Integer.toString(id) }, null, null, null);
        return c;
    }

    // /// INSERT UPDATE DELETE
    // /////////////////////////////////////////////////////////////////////////////
    public final long insert(final Date hIni, final Date hFin, final boolean[] diass, final String red,
            final boolean intervalos, final int tiempoOn, final int tiempoOff) {

        // Times are stored as zero-padded "HH:mm" text in the default time zone, for example
        // 07:05. Text order then matches clock order, which getAll relies on when sorting.
        final ContentValues values = new ContentValues();
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        try {
            // A ParseException here is turned into an Error, so it is never returned to the
            // caller.
            sdf.setTimeZone(TimeZone.getDefault());
            sdf.parse("10:00");
            sdf.parse("10:00");
        } catch (final ParseException e) {
            throw new Error(e);
        }

        values.put(SchedulerDbHelper.horaInicioColumn, sdf.format(hIni));
        values.put(SchedulerDbHelper.horaFinColumn, sdf.format(hFin));

        // diass needs at least 7 entries, from index 0 = Monday to 6 = Sunday. A shorter array
        // throws ArrayIndexOutOfBoundsException. Booleans are stored as 1 or 0.
        values.put(SchedulerDbHelper.lunesColumn, diass[0]);
        values.put(SchedulerDbHelper.martesColumn, diass[1]);
        values.put(SchedulerDbHelper.miercolesColumn, diass[2]);
        values.put(SchedulerDbHelper.juevesColumn, diass[3]);
        values.put(SchedulerDbHelper.viernesColumn, diass[4]);
        values.put(SchedulerDbHelper.sabadoColumn, diass[5]);
        values.put(SchedulerDbHelper.domingoColumn, diass[6]);

        values.put(SchedulerDbHelper.redColumn, red);
        values.put(SchedulerDbHelper.intervalosColumn, intervalos);
        values.put(SchedulerDbHelper.tiempoOnColumn, tiempoOn);
        values.put(SchedulerDbHelper.tiempoOffColumn, tiempoOff);

        // Returns the new row id, or -1 if the insert failed.
        return database.insert(SchedulerDbHelper.tableName, null, values);
    }

    public final int update(final long id, final Date hIni, final Date hFin, final boolean[] diass, final String red,
            final boolean intervalos, final int tiempoOn, final int tiempoOff) {
        // Builds the same values as insert(). Both must stay in step with the column list in
        // SchedulerDbHelper.
        final ContentValues values = new ContentValues();
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        try {
            sdf.setTimeZone(TimeZone.getDefault());
            sdf.parse("10:00");
            sdf.parse("10:00");
        } catch (final ParseException e) {
            throw new Error(e);
        }

        values.put(SchedulerDbHelper.horaInicioColumn, sdf.format(hIni));
        values.put(SchedulerDbHelper.horaFinColumn, sdf.format(hFin));

        values.put(SchedulerDbHelper.lunesColumn, diass[0]);
        values.put(SchedulerDbHelper.martesColumn, diass[1]);
        values.put(SchedulerDbHelper.miercolesColumn, diass[2]);
        values.put(SchedulerDbHelper.juevesColumn, diass[3]);
        values.put(SchedulerDbHelper.viernesColumn, diass[4]);
        values.put(SchedulerDbHelper.sabadoColumn, diass[5]);
        values.put(SchedulerDbHelper.domingoColumn, diass[6]);

        values.put(SchedulerDbHelper.redColumn, red);
        values.put(SchedulerDbHelper.intervalosColumn, intervalos);
        values.put(SchedulerDbHelper.tiempoOnColumn, tiempoOn);
        values.put(SchedulerDbHelper.tiempoOffColumn, tiempoOff);

        final String where = SchedulerDbHelper.idColumn + "=?";
        final String[] selectionArgs = { String.valueOf(id) };

        // Returns the number of rows changed: 0 when no row has that id, and at most 1 because _id
        // is the primary key.
        return database.update(SchedulerDbHelper.tableName, values, where, selectionArgs);
    }

    public final int delete(final long id) {
        final String where = SchedulerDbHelper.idColumn + "=?";
        final String[] whereArgs = { String.valueOf(id) };
        // Returns 0 when the id does not exist.
        final int count = database.delete(SchedulerDbHelper.tableName, where, whereArgs);
        return count;

    }

    // // Métodos para gestión de apertura y cierre
    /// ///////////////////////////////////////////////////////////////////////////
    /**
     * Este método abre el DAO con open(false). Puede modificar la base de datos
     * (insertar, actualizar o borrar elementos).
     */
    private void openDefault() {
        open(false);
    }

    public final void open(final boolean readOnly) {
        // Reopens only when there is no connection, or when a write is needed on a read-only one.
        // An open writable connection is kept even if readOnly is requested.
        if (database == null || (database.isReadOnly() && !readOnly)) {
            // Cerrar la base de datos previa
            close();

            // getReadableDatabase may still hand back a writable connection. The isReadOnly()
            // check above keys off what was actually returned.
            if (readOnly) {
                database = helper.getReadableDatabase();
            } else {
                database = helper.getWritableDatabase();
            }
        }
    }

    /**
     * Cierra la conexión.
     */
    public final void close() {
        if (database != null) {
            database.close();
            // Set to null so a later open() creates a new connection instead of reusing a closed
            // one.
            database = null;
        }
    }

}
