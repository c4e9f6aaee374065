/*
 * Converts between a URL's query string and a map of parameters. parse splits on "?", "&" and "="
 * and URL-decodes each value as UTF-8. coding starts from a fixed base address and appends the
 * map's entries, URL-encoded and joined with "&".
 */
package com.welrovio.quhuwai.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseHttpUrl {

	public static Map<String, String> parse(String url){
		Map<String, String> map = null;
		if(!"".equals(url)){
			String[] result = url.split("\\?");
			// Only a URL with exactly one "?" and text after it is parsed; "a", "a?" or "a?b?c"
			// all return null.
			if(result.length==2){
				String param = result[1];
				if(!"".equals(param)){
					map = new HashMap<String, String>();
					String[] aparams = param.split("\\&");
					for (String aparam : aparams) {
						if(!"".equals(aparam)){
							String[] kv = aparam.split("=");
							// Pairs without exactly one "=" are skipped, such as "flag", "a=" or
							// "a=1=2". A value that fails to decode is also skipped while the rest
							// still go in.
							if(kv.length==2){
								try {
									String decode = URLDecoder.decode(kv[1], "UTF-8");
									map.put(kv[0], decode);
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
									return null;
								} catch (IllegalArgumentException e2) {
									e2.printStackTrace();
								}
							}
						}
					}
				}
			}
		}
		return map;
	}
	
	public static String coding(Map<String, String> map){
		String url = null;
		if(map!=null){
			StringBuilder sbuffer = new StringBuilder("http://www.app.example/app/QR?");
			List<String> list = new ArrayList<String>();
			// Parameters follow the map's iteration order, so a HashMap gives no fixed order in
			// the URL.
			for (String key : map.keySet()) {
				try {
					String encode = URLEncoder.encode(map.get(key), "UTF-8");
					list.add(key + "=" + encode);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			for (int i=0;i<list.size();i++) {
				if(i==list.size()-1){
					sbuffer.append(list.get(i));
				}else{
					sbuffer.append(list.get(i) + "&");
				}
			}
			url = sbuffer.toString();
		}
		return url;
	}
	
	
	
}
