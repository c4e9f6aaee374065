// Part of the stand-ins for the Baidu location and map SDKs: their city lookup, done from the app's
// own city table (assets/city.csv: a line "#id,province" starts a province, each line after it is
// "dist_id,city,latitude,longitude"). A point names the nearest city and its province as the SDK
// writes them ("四川省", "成都市"); a point more than 300 km from every city names none.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Cities {
	static Context context;
	private static List<String[]> table;

	/** {province, city} of the city nearest to the point, or null. */
	public static synchronized String[] nearest(double latitude, double longitude) {
		if (table == null) {
			List<String[]> t = new ArrayList<String[]>();
			try (BufferedReader r = new BufferedReader(new InputStreamReader(context.getAssets().open("city.csv"), "UTF-8"))) {
				String province = null, line;
				while ((line = r.readLine()) != null) {
					String[] f = line.split(",");
					if (line.startsWith("#")) province = f[1];
					else if (f.length == 4) t.add(new String[] { province, f[1], f[2], f[3] });
				}
			} catch (IOException e) {
				return null;
			}
			table = t;
		}
		LatLng p = new LatLng(latitude, longitude);
		String[] best = null;
		double min = 300000;
		for (String[] c : table) {
			double d = DistanceUtil.getDistance(p, new LatLng(Double.parseDouble(c[2]), Double.parseDouble(c[3])));
			if (d < min) {
				min = d;
				best = c;
			}
		}
		return best;
	}
}
