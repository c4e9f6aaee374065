/*
 * Seeds the city table once and skips the load when the table already has rows. Each city line is
 * inserted under the last province header above it. LocationDAO.init must run first so that the
 * DAO exists.
 */
package com.welrovio.quhuwai.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.welrovio.quhuwai.db.bean.MyLocation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/**
 * Fills the local city table from assets/city.csv when it is empty. In the file a line
 * "#id,province" starts a province; each line after it is "dist_id,city,latitude,longitude".
 */
public class DbManager {
	public static void initDateBase(Context context) {
		final Dao<MyLocation, Integer> dao = LocationDAO.getDao();
		try {
			if (dao.countOf() > 0) {
				return;
			}
			final BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open("city.csv"), "UTF-8"));
			// Auto-commit is off while the inserts run, so the rows are not committed one by one.
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					int parentId = 0;
					String province = null;
					String line;
					while ((line = reader.readLine()) != null) {
						String[] f = line.split(",");
						// A header '#23,四川省' turns a following line '269,成都市,…' into a row with
						// parent 23 and province 四川省. Lines before any header get parent 0 and a
						// null province.
						if (line.startsWith("#")) {
							parentId = Integer.parseInt(f[0].substring(1));
							province = f[1];
						} else if (f.length == 4) {
							MyLocation loc = new MyLocation();
							loc.setDist_id(Integer.parseInt(f[0]));
							loc.setParent_id(parentId);
							loc.setProvince(province);
							loc.setCity(f[1]);
							loc.setLatitude(Double.parseDouble(f[2]));
							loc.setLongitude(Double.parseDouble(f[3]));
							dao.create(loc);
						}
					}
					return null;
				}
			});
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
