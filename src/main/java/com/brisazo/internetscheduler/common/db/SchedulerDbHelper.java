package com.brisazo.internetscheduler.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper que se encarga de gestionar la definición de la tabla de
 * periodo y posterior acceso a la misma
 * 
 * @see android.database.sqlite.SQLiteOpenHelper
 */
public final class SchedulerDbHelper extends SQLiteOpenHelper {

    // ###########################################################################################
    // TABLA: periodo
    // ###########################################################################################
    // Nombre de tabla
    public static final String tableName = "periodo";

    // Columnas
    // /////////////////////////////////////////////////////////////////
    public static final String idColumn = "_id";
    /**
     * The start and end times are TEXT in "HH:mm" format, written by PeriodoDao.
     */
    public static final String horaInicioColumn = "hora_inicio";
    public static final String horaFinColumn = "hora_fin";
    // Días de la semana
    public static final String lunesColumn = "lunes";
    /**
     * The day flags and intervalos are INTEGER columns holding 1 or 0.
     */
    public static final String martesColumn = "martes";
    public static final String miercolesColumn = "miercoles";
    public static final String juevesColumn = "jueves";
    public static final String viernesColumn = "viernes";
    public static final String sabadoColumn = "sabado";
    public static final String domingoColumn = "domingo";
    // Tipo de red a conmutar
    public static final String redColumn = "red";
    // Flag de intervalos
    public static final String intervalosColumn = "intervalos";
    // tiempos ON & OFF para intervalos
    public static final String tiempoOnColumn = "tiempoon";
    public static final String tiempoOffColumn = "tiempooff";
    // ////////////////////////////////////////////////////////////////

    // ###########################################################################################

    // Información de la base de datos
    private static final String DATABASE_NAME = "InternetScheduler.db";
    /**
     * Any schema change needs a higher version. onUpgrade then drops the table, erasing every
     * stored period.
     */
    private static final int DATABASE_VERSION = 2;

    // SQL Statement to create a new database.
    private static final String DATABASE_CREATE = "CREATE TABLE " + tableName + " ( " + idColumn
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + horaInicioColumn + " TEXT," + horaFinColumn + " TEXT,"
            + lunesColumn + " INTEGER," + martesColumn + " INTEGER," + miercolesColumn + " INTEGER," + juevesColumn
            + " INTEGER," + viernesColumn + " INTEGER," + sabadoColumn + " INTEGER," + domingoColumn + " INTEGER,"
            + redColumn + " TEXT," + intervalosColumn + " INTEGER," + tiempoOnColumn + " INTEGER," + tiempoOffColumn
            + " INTEGER);";

    /**
     * onCreate runs only when the database file does not yet exist.
     */
    public SchedulerDbHelper(final Context context) {
        // Constructor con el nombre y la versión de la base de datos
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(final SQLiteDatabase database) {
        // Ejecutamos la creación de la nueva base de datos
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // Se borra la tabla vieja y se crea una nueva
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        // No data is migrated, so every saved period is lost on any version change, whatever
        // oldVersion is.
        db.execSQL(DATABASE_CREATE);
    }

}
