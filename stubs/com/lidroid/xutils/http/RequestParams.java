// Stand-in for xUtils' RequestParams: body fields, sent as a form, or as multipart when a file is among them.
package com.lidroid.xutils.http;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, String> fields = new LinkedHashMap<String, String>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		// A repeated name replaces the earlier value here, whereas xUtils keeps both.
		fields.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}

	public RequestBody body() {
		if (files.isEmpty()) {
			FormEncodingBuilder form = new FormEncodingBuilder();
			for (Map.Entry<String, String> e : fields.entrySet())
				form.add(e.getKey(), e.getValue());
			return form.build();
		}
		MultipartBuilder multi = new MultipartBuilder().type(MultipartBuilder.FORM);
		for (Map.Entry<String, String> e : fields.entrySet())
			multi.addFormDataPart(e.getKey(), e.getValue());
		for (Map.Entry<String, File> e : files.entrySet())
			multi.addFormDataPart(e.getKey(), e.getValue().getName(),
					RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
		return multi.build();
	}
}
