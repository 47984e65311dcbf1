/*
 * Background scan that reports residual paths whose linked packages match no installed app.
 * loadResiduals opens the database into the shared database field and reads entries whose name is
 * among the keys of the ResidualMap path table. Installed package names are then encrypted and
 * looked up by queryMatchedIds, which needs that open database. Entries linked to a matched id are
 * dropped; the rest get a path and size and go to the listener one at a time, and onPostExecute
 * closes the database.
 */
package app.residual;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.urlhash.DatabaseManager;
import t4.FileSizeUtil;
import app.scan2.ScanEvents;
import app.scan2.ScanTaskImpl;
import files.ResidualMap;
import y4.SqlInUtils;

public final class ResidualScanTask extends AsyncTask<Void, ResidualBean, Boolean> {

	private ScanEvents listener;

	public SQLiteDatabase database;

	public ResidualScanTask(ScanEvents listener) {
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		return scanResiduals();
	}

	private Boolean scanResiduals() {
		HashMap<String, String> fl = ResidualMap.getResidualPaths();

		ArrayList<ResidualBean> list = loadResiduals(fl);

		ArrayList<String> encPkList = new ArrayList();
		try {
			if (ScanTaskImpl.getAppContext() != null) {
				List<PackageInfo> pkInfoList = ScanTaskImpl.getAppContext().getPackageManager().getInstalledPackages(0);

				for (int i = 0; i < pkInfoList.size(); i++) {
					PackageInfo info = pkInfoList.get(i);

					String encryptedName = PackageNameEncryptor.encryptPackageName(info.packageName);
					encPkList.add(encryptedName);
				}
			}

		} catch (Exception e) {
			// A failure here may leave encPkList empty, which ends the scan with false before any
			// query runs.
			listener.onScanError(5001, e);

			e.printStackTrace();
		}


		// No context or no installed packages also returns false, and nothing is published.
		if (encPkList.size() == 0) {
			return false;
		}

		ArrayList<String> pkInfoList = queryMatchedIds(encPkList);


		Set<String> clearSet = new HashSet<String>();
		for (ResidualBean bean : list) {
			String packages = bean.getPackages();
			String[] split = packages.split(",");
			// Example: packages "12,34" with matched ids ["34"] puts the entry's name in clearSet,
			// so that entry is never published.
			for (String aSplit : split) {
				if (pkInfoList.contains(aSplit)) {
					clearSet.add(bean.getPkgName());
					break;
				}
			}
		}


		Set<String> pkSet = new HashSet<String>();
		for (ResidualBean bean : list) {
			// pkSet lets each name publish at most once, even if the query returned duplicate
			// rows.
			if (!clearSet.contains(bean.getPkgName()) && !pkSet.contains(bean.getPkgName())) {

				try {
					pkSet.add(bean.getPkgName());
					bean.setPath(fl.get(bean.getPkgName()));
					File file = new File(bean.getPath());
					if (file.exists()) {
						bean.setSize(FileSizeUtil.getFileSize(file));
					}
					// Each entry is delivered on the main thread through onProgressUpdate. An
					// exception for one entry is reported as 5002 and the loop moves on.
					publishProgress(bean);
				}catch (Exception e){
					listener.onScanError(5002, e);

					e.printStackTrace();
				}

			}
		}
		return true;
	}

	private ArrayList<String> queryMatchedIds(ArrayList<String> encPkList) {
		ArrayList<String> pkInfoList = new ArrayList();
		String inClause = SqlInUtils.listToInClause(encPkList);
		Cursor c = null;
		try {
			String sql = "select b,c from a where c in " + inClause;
			c = database.rawQuery(sql, null);
			while (c.moveToNext()) {
				// Only the first selected column is read, as an int, and it is kept as its decimal
				// string to compare with the split packages text.
				int pkgId = c.getInt(0);
				pkInfoList.add("" + pkgId);
			}
		} catch (Exception e) {
			listener.onScanError(5003, e);
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return pkInfoList;
	}

	private ArrayList<ResidualBean> loadResiduals(HashMap<String, String> fl) {

		database = DatabaseManager.openDatabase("d");
		ArrayList<ResidualBean> list = new ArrayList();

		Set<String> pkSet = fl.keySet();
		String inClause = SqlInUtils.setToInClause(pkSet);

		Cursor c = null;

		try {

			ResidualBean bean;
			String sql = "select b,d,a,c,e from c where b in " + inClause;
			c = database.rawQuery(sql, null);
			while (c.moveToNext()) {
				bean = new ResidualBean();
				bean.setFileCount(c.getInt(3));
				bean.setType(c.getInt(2));
				bean.setPkgName(c.getString(0));
				// An empty or null description falls back to "Other".
				bean.setDesc(TextUtils.isEmpty(c.getString(1)) ? "Other" : c.getString(1));
				bean.setPackages(c.getString(4));
				list.add(bean);
			}


		} catch (Exception e) {
			listener.onScanError(5004, e);
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}

		return list;
	}


	@Override
	protected void onProgressUpdate(ResidualBean... values) {
		super.onProgressUpdate(values);

		listener.onResidualItem(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		super.onPostExecute(aBoolean);
		// The listener is told through onScanCancel whether or not the scan succeeded, and then
		// the database is closed.
		listener.onScanCancel();

		if (database != null && database.isOpen()) {
			database.close();
		}
	}

}
