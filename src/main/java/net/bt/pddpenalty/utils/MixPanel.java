/*
 * Sends analytics events as JSON over HTTP without blocking the caller. The constructor reads the
 * token from resources and a per-install id from the "settings" preferences. Each postValue
 * overload builds a JSON string with those two properties plus one to three caller pairs, then
 * hands it to postData, which starts a new MixPanelTask. On a background thread the task
 * Base64-encodes the JSON, URL-encodes it into a data= form body and posts it through httpPost.
 * Failures are printed and dropped, so callers get neither a result nor an error.
 */
package net.bt.pddpenalty.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.UUID;

import net.bt.pddpenalty.R;

public class MixPanel {

	private Context context;
	private String token;
	/**
	 * Read once in the constructor, so a later change to the stored user_uid does not reach an
	 * existing instance.
	 */
	private String distinctId;
	private static final String baseURL = "http://api.mixpanel.com/track/";
	private static final String PREF_NAME = "settings";
	
	public MixPanel(Context context) {
		this.context = context;
		token = context.getString(R.string.mixPanelToken);
		distinctId = getDistinctId();
		
	}
	
	/**
	 * Returns the stored user_uid, or a fresh random UUID on first use. Writing the value back on
	 * every call persists a new id, so later instances and later launches share it.
	 */
	public String getDistinctId() {
		SharedPreferences sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String value = sPref.getString("user_uid", null);
		if(value == null) {
			value = UUID.randomUUID().toString();
		}
		SharedPreferences.Editor ed = sPref.edit();
		ed.putString("user_uid", value);
		ed.commit();
		return value;
	}
	
	/**
	 * setDoOutput makes the connection send a request body. Reading the input stream completes the
	 * exchange, and each response line is both printed and logged. Any exception is printed and
	 * swallowed.
	 */
	private void httpPost(String urlStr, String data) {
	    URLConnection conn = null;
	    try {
	        URL url = new URL(urlStr);
	        conn = url.openConnection();
	        conn.setDoOutput(true);
	        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
	        wr.write(data);
	        wr.flush();
	        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        String line;
	        while ((line = rd.readLine()) != null) {
	            System.out.println(line);
	            Log.d("MixPanel", line);
	        }
	        wr.close();
	        rd.close();
	    } catch (Exception e) {
	        System.err.println(e);
	    } finally {
	        // Releases the connection, and the writer and reader on it, on the error path too.
	        if (conn instanceof HttpURLConnection)
	            ((HttpURLConnection) conn).disconnect();
	    }
	}
	

	/**
	 * Arguments are placed between quotes as-is, so they must contain no quotes or backslashes.
	 * For example, ("AllAnswered", "solved", "1") adds "solved": "1" after distinct_id and token.
	 */
	public void postValue(String event, String code, String value) {
		String data = "{ \"event\": \"" + event + "\", \"properties\": { " +
		" \"distinct_id\": \"" + distinctId + "\", " +
		" \"token\": \"" + token + "\", " +
				" \""+code+"\": \"" + value + "\" }}";
		
		postData(data);
	}
	
	public void postValue(String event, String code1, String value1, String code2, String value2) {
		String data = "{ \"event\": \"" + event + "\", \"properties\": { " +
		" \"distinct_id\": \"" + distinctId + "\", " +
		" \"token\": \"" + token + "\", " +
				" \""+code1+"\": \"" + value1 + "\", " +
						" \""+code2+"\": \"" + value2 + "\" }}";
		
		postData(data);
	}
	
	public void postValue(String event, String code1, String value1, String code2, String value2, String code3, String value3) {
		String data = "{ \"event\": \"" + event + "\", \"properties\": { " +
		" \"distinct_id\": \"" + distinctId + "\", " +
		" \"token\": \"" + token + "\", " +
				" \""+code1+"\": \"" + value1 + "\", " +
						" \""+code2+"\": \"" + value2 + "\", " +
								" \""+code3+"\": \"" + value3 + "\" }}";
		
		postData(data);
	}
	
	/**
	 * A new task is created for every event because an AsyncTask instance can be executed only
	 * once.
	 */
	private void postData(String data) {
		MixPanelTask task = new MixPanelTask(data);
		task.execute();
	}
	
	/**
	 * Inner and non-static, so doInBackground can call the enclosing instance's httpPost.
	 */
	public class MixPanelTask extends AsyncTask<Void, Void, Void>{
		private String data;
		
		public MixPanelTask(String data) {
			this.data = data;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The JSON is sent Base64-encoded on one line and URL-encoded in a form field named
			// data; getBytes uses the platform default charset.
			String base64data = Base64.encodeToString(data.getBytes(),
					Base64.NO_WRAP);

			// Catches the UnsupportedEncodingException that URLEncoder.encode declares; httpPost
			// handles its own errors.
			try {
				httpPost(baseURL, "data=" + URLEncoder.encode(base64data, "UTF-8"));
			} catch (Exception e) {
				System.err.println("postData exception:  " + e);
			}
			return null;
		}
		
	}
}
