package com.talretra.TrenesDeCercanias.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talretra.TrenesDeCercanias.Favoritos.Favorito;
import com.talretra.TrenesDeCercanias.Favoritos.FavoritoImpl;

import java.util.ArrayList;

/**
 * open() must be called before any query. Every data method uses mDb, which is null until then.
 */
public class gestorBd {

	/**
	 * Gestiona la base de datos
	 */


	private DataBaseHelper mDbHelper;
	private SQLiteDatabase mDb;


	private final Context mCtx;

	public static final String DATABASE_NAME = "favoritosDatabase.db";

	public static final String DATABASE_TABLE_FAVORITOS = "FAVORITOS";


	public static final String KEY_ID = "_id";

    public static final String KEY_CODIGO_ESTACION_ORIGEN = "CODIGO_ESTACION_ORIGEN";
    public static final String KEY_NOMBRE_ESTACION_ORIGEN = "NOMBRE_ESTACION_ORIGEN";
    public static final String KEY_CODIGO_ESTACION_DESTINO = "CODIGO_ESTACION_DESTINO";
    public static final String KEY_NOMBRE_ESTACION_DESTINO = "NOMBRE_ESTACION_DESTINO";

    public static final String KEY_NUCLEO = "NUCLEO";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Every column except _id is not null. A null argument makes insert fail and return -1.
	 */
	private static final String DATABASE_CREATE_FAVORITOS =
			"create table "+ DATABASE_TABLE_FAVORITOS+" (_id integer primary key autoincrement, "
					+"CODIGO_ESTACION_ORIGEN text not null, NOMBRE_ESTACION_ORIGEN text not null, "
					+"CODIGO_ESTACION_DESTINO text not null, NOMBRE_ESTACION_DESTINO text not null, "
					+"NUCLEO text not null);";

	/**
	 * Returns false before open() has run.
	 */
	public Boolean isOpen(){
		Boolean res =false;
		if(mDb!=null)
			res = mDb.isOpen();


		return res;
	}

	//Constructor
	public gestorBd(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Each call creates a new helper. close() only closes the most recent one.
	 */
	public gestorBd open() throws SQLException {
		mDbHelper = new DataBaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	/**
	 * Inserta un favorito en la tabla FAVORITOS
	 * @param codEstacionOrigen
	 * @param nomEstacionOrigen
	 * @param codEstacionDestino
	 * @param nomEstacionDestino
	 * @param nucleo
	 * @return
	 * id de la fila insertada, o -1 si hubo un error
	 */
	public long createFavorito(String codEstacionOrigen,String nomEstacionOrigen,String codEstacionDestino, String nomEstacionDestino,String nucleo) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODIGO_ESTACION_ORIGEN, codEstacionOrigen);
		initialValues.put(KEY_NOMBRE_ESTACION_ORIGEN, nomEstacionOrigen);
		initialValues.put(KEY_CODIGO_ESTACION_DESTINO, codEstacionDestino);
		initialValues.put(KEY_NOMBRE_ESTACION_DESTINO, nomEstacionDestino);
		initialValues.put(KEY_NUCLEO, nucleo);

		return mDb.insert(DATABASE_TABLE_FAVORITOS, null, initialValues);
	}

	/**
	 * Obtiene todos los favoritos de la tabla FAVORITOS y los almacena en un array de Favorito
	 * @return
	 * (ArrayList<Favorito>) Array de favoritos
	 * @throws SQLException
	 */
	public ArrayList<Favorito> getAllFavoritos() throws SQLException {
		ArrayList<Favorito> favoritos =new ArrayList<Favorito>(); 
		String[] result_columns = new String[] {
				KEY_ID,  KEY_CODIGO_ESTACION_ORIGEN,KEY_NOMBRE_ESTACION_ORIGEN
				,KEY_CODIGO_ESTACION_DESTINO,KEY_NOMBRE_ESTACION_DESTINO,KEY_NUCLEO };

		String where = null;
		String whereArgs[] = null;
		String groupBy = null;
		String having = null;   
		String order = null;

		Cursor mCursor = mDb.query(DATABASE_TABLE_FAVORITOS, result_columns, where,
				whereArgs, groupBy, having, order);

		// An empty table leaves moveToFirst false and returns an empty list.
		if (mCursor.moveToFirst()) {
			do {
				// Indexes 1 to 5 of result_columns must keep the order of the FavoritoImpl
				// constructor arguments.
				Favorito favorito=new FavoritoImpl(mCursor.getInt(mCursor.getColumnIndex(KEY_ID)),
						mCursor.getString(mCursor.getColumnIndex(result_columns[1])),
						mCursor.getString(mCursor.getColumnIndex(result_columns[2])),
						mCursor.getString(mCursor.getColumnIndex(result_columns[3])),
						mCursor.getString(mCursor.getColumnIndex(result_columns[4])),
						mCursor.getString(mCursor.getColumnIndex(result_columns[5])));

				favoritos.add(favorito);
			} while (mCursor.moveToNext());
		}

		mCursor.close();

		return favoritos;
	}

	/**
	 * Borra un favorito de la tabla FAVORITOS
	 * @param _rowIndex
	 * 			Id del favorito a borrar
	 * @return
	 * true si se ha borrado
	 */
	public boolean borrarFavorito(int _rowIndex) {
		// The id goes straight into the where clause. An id with no row deletes nothing and
		// returns false.
		return mDb.delete(DATABASE_TABLE_FAVORITOS, KEY_ID+"=" + _rowIndex, null) > 0;
	}
	/**
	 * DataBaseHelper - Capa intermedia entre la base de datos y la aplicación
	 * para realizar diversas consultas
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper { 

		public DataBaseHelper(Context context) {

			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		//Esta funcion crea la base de datos si no existe
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATE_FAVORITOS);	

		}

		/**
		 * Raising DATABASE_VERSION drops FAVORITOS and recreates it empty, so every saved favorito
		 * is lost.
		 */
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.w("TaskDBAdapter", "Upgrading from version " + oldVersion + 
					" to " + newVersion + ", which will destroy all old data");

			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_FAVORITOS);

			onCreate(db);
		}


	}
}
