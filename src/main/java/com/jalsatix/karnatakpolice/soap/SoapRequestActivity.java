/*
 * Provides fragment switching inside one container and background SOAP calls whose parsed replies
 * go back to a ViewBinder. sendSoapRequest stops any unfinished SoapPostTask and starts a new one,
 * keeping the newest in the task field. The task builds a SOAP envelope from a field map and an
 * optional list of article maps. It POSTs the envelope to the service URL from Preferences with
 * "/service.asmx" appended, and turns an HTTP 200 XML reply into JSON with org.json's XML class.
 * onPostExecute then passes that JSON, or null on any failure, to listener.bind on the main thread
 * together with the caller's request code.
 */
package com.jalsatix.karnatakpolice.soap;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.jalsatix.karnatakpolice.R;
import com.jalsatix.karnatakpolice.e.ViewBinder;
import com.jalsatix.karnatakpolice.g.Preferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.XML;

public class SoapRequestActivity extends AppCompatActivity {

	/**
	 * Holds the most recent request; each call to sendSoapRequest replaces it.
	 */
	SoapPostTask task;

	/**
	 * Shows the given fragment, reusing it from the back stack if it is
	 * already there.
	 * 
	 * @param fragment
	 */
	protected void showFragment(final Fragment fragment) {
		// The fragment's class name is used as its tag
		final String TAG = fragment.getClass().getName();

		// Initialize the transaction
		final FragmentManager fm = getFragmentManager();

		// Detect if the fragment was already created earlier
		if ((fm.popBackStackImmediate(TAG, 0) == false)
				&& (fm.findFragmentByTag(TAG) == null)) {

			// The fragment doesn't exist so the transaction can take place
			final FragmentTransaction ft = fm.beginTransaction();
			// Replace into fragment container
			ft.replace(R.id.fragment_container, fragment, TAG);
			// Transition choice
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
			// Push the screen on the history stack
			ft.addToBackStack(TAG);
			// Commit
			ft.commit();
		}
	}

	/**
	 * A non-null articles list selects one of the article envelopes, while null sends the fields
	 * alone. requestCode is handed back unchanged, so one listener can tell its replies apart.
	 */
	public void sendSoapRequest(ViewBinder listener, String methodUrl,
			HashMap<String, String> map,
			List<HashMap<String, String>> articles,
			int requestCode) {
		// stop a request that is still running before starting a new one
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			// Disconnecting first drops the socket that the worker thread may be blocked on.
			// cancel(true) also interrupts that thread and makes AsyncTask call onCancelled
			// instead of onPostExecute, so the replaced request never reaches its listener.
			task.disconnect();
			task.cancel(true);
		}
		task = new SoapPostTask(listener, methodUrl, map, articles,
				requestCode);
		task.execute();
	}

	/**
	 * Popping the last back-stack entry would leave the container empty, so with one screen left
	 * the activity finishes instead. Both branches apply the same slide animation.
	 */
	@Override
	public void onBackPressed() {
		final int numberOfScreens = this.getFragmentManager()
				.getBackStackEntryCount();

		if (numberOfScreens == 1) {

			this.finish();

			overridePendingTransition(R.animator.slide_in_right,
					R.animator.slide_out_left);
		} else {

			super.onBackPressed();

			overridePendingTransition(R.animator.slide_in_right,
					R.animator.slide_out_left);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private class SoapPostTask extends
			AsyncTask<Void, Integer, JSONObject> {

		/**
		 * Shared between the worker thread in sendRequest and disconnect, which may be called from
		 * the main thread through sendSoapRequest.
		 */
		HttpURLConnection connection = null;
		ViewBinder listener;
		String methodUrl;
		HashMap<String, String> fields;
		List<HashMap<String, String>> articles;
		int requestCode;
		
		public SoapPostTask(ViewBinder listener, String methodUrl,
				HashMap<String, String> map,
				List<HashMap<String, String>> articles,
				int requestCode) {
			super();
			this.listener = listener;
			this.methodUrl = methodUrl;
			this.fields = map;
			this.articles = articles;
			this.requestCode = requestCode;
		}

		/**
		 * Reads the whole body as UTF-8 one line at a time and ends every line with "\n", so CRLF
		 * line endings become LF and the text always ends with a newline. The stream is closed in
		 * every case, and a read error is printed and then rethrown.
		 */
		private String readStream(final InputStream in)
				throws IOException {
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(in, "UTF-8"));
			final StringBuilder out = new StringBuilder();
			String s;
			try {
				while ((s = reader.readLine()) != null) {
					out.append(s + "\n");

				}
			} catch (final IOException e) {
				e.printStackTrace();
				throw e;
			} finally {
				try {
					in.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
			return out.toString();

		}

		private String buildAddArticlesEnvelope(final String action,
				final List<HashMap<String, String>> articles) {

			String result = null;
			final String startTag = "<";
			final String endTag = "</";
			// An action made only of slashes splits into an empty array, and in that case result
			// stays null.
			final String[] strings = action.split("/");

			if (strings.length > 0) {
				final StringBuilder sb = new StringBuilder();

				final String methodName = strings[strings.length - 1].trim();
				sb.append("<?xml version='1.0' encoding='utf-8'?>");

				sb.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>");

				sb.append("<soap:Body>");

				sb.append(startTag).append(methodName)
						.append(" xmlns='http://tempuri.org/'>");

				sb.append(" <addfoundarticledetaismobile>");

				sb.append(buildAddArticleXml(articles));
				sb.append("</addfoundarticledetaismobile>");
				sb.append(endTag).append(methodName).append(">");

				sb.append("</soap:Body>");

				sb.append("</soap:Envelope>");

				result = sb.toString();
			}
			System.out.println("soap xml" + result);
			return result;
		}

		/**
		 * Turns each entry into <key>value</key>, with the value HTML-escaped and a null value
		 * written as an empty element. For example, {"Name":"A&B"} becomes <Name>A&amp;B</Name>.
		 * Keys are written raw, so they must be valid XML element names. Element order follows
		 * HashMap iteration order, not insertion order.
		 */
		private String buildFieldsXml(HashMap<String, String> map) {

			final StringBuilder sb = new StringBuilder();

			for (final Map.Entry<String, String> entry : map.entrySet()) {
				final String key = entry.getKey();
				final String value = entry.getValue();
				sb.append("<").append(key).append(">");

				sb.append(value == null ? "" : TextUtils.htmlEncode(value));

				sb.append("</").append(key).append(">");

			}

			return sb.toString();
		}

		/**
		 * Wraps each article map in ArticleDetails for the envelope that also carries fields.
		 */
		private String buildArticlesXml(
				final List<HashMap<String, String>> articles) {
			final StringBuilder sb = new StringBuilder();

			for (int i = 0; i < articles.size(); i++) {
				sb.append("<ArticleDetails>");
				sb.append(buildFieldsXml(articles.get(i)));
				sb.append("</ArticleDetails>");
			}

			return sb.toString();
		}

		/**
		 * Clearing the field after disconnecting makes a second call do nothing.
		 */
		private void disconnect() {
			if (null != connection) {
				connection.disconnect();
				connection = null;
			}
		}

		/**
		 * Builds the plain envelope in which the map's elements are the only children of the
		 * method element.
		 */
		private String buildEnvelope(final String action,
				final HashMap<String, String> map) {

			String result = null;
			final String startTag = "<";
			final String endTag = "</";
			final String[] strings = action.split("/");
			if (strings.length > 0) {
				final StringBuilder sb = new StringBuilder();

				final String methodName = strings[strings.length - 1].trim();
				sb.append("<?xml version='1.0' encoding='utf-8'?>");

				sb.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>");

				sb.append("<soap:Body>");

				sb.append(startTag).append(methodName)
						.append(" xmlns='http://tempuri.org/'>");

				sb.append((buildFieldsXml(map)));

				sb.append(endTag).append(methodName).append(">");

				sb.append("</soap:Body>");

				sb.append("</soap:Envelope>");

				result = sb.toString();
				System.out.println("soap xml" + result);
			}
			return result;
		}

		private String buildAddArticleXml(
				final List<HashMap<String, String>> articles) {
			final StringBuilder sb = new StringBuilder();

			for (int i = 0; i < articles.size(); i++) {
				sb.append("<AddFoundArticleDetaisMobile>");
				sb.append(buildFieldsXml(articles.get(i)));
				sb.append("</AddFoundArticleDetaisMobile>");
			}

			return sb.toString();
		}

		/**
		 * getBytes uses the platform default charset, UTF-8 on Android, so the byte count used for
		 * Content-length matches the bytes written.
		 */
		public byte[] encodeEnvelope(final String action,
				final HashMap<String, String> fields) {
			return buildEnvelope(action, fields).trim().getBytes();
		}

		public byte[] encodeEnvelopeWithArticles(final String action,
				final HashMap<String, String> fields,
				final List<HashMap<String, String>> articles) {
			final StringBuilder sb = new StringBuilder();

			// An empty field map chooses the add-articles layout. Otherwise the fields come first,
			// followed by lstArticleDetails holding ArticleDetails entries.
			if (fields.isEmpty()) {
				sb.append(buildAddArticlesEnvelope(action, articles));
			} else {
				sb.append(buildEnvelopeWithArticles(action,
						fields, articles));
			}

			return sb.toString().trim().getBytes();
		}

		private String buildEnvelopeWithArticles(final String action,
				final HashMap<String, String> map,
				final List<HashMap<String, String>> articles) {

			String result = null;
			final String startTag = "<";
			final String endTag = "</";
			final String[] strings = action.split("/");
			if (strings.length > 0) {
				final StringBuilder sb = new StringBuilder();

				final String methodName = strings[strings.length - 1].trim();
				sb.append("<?xml version='1.0' encoding='utf-8'?>");

				sb.append("<soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'>");

				sb.append("<soap:Body>");

				sb.append(startTag).append(methodName)
						.append(" xmlns='http://tempuri.org/'>");

				sb.append(buildFieldsXml(map));

				sb.append(" <lstArticleDetails>");

				sb.append(buildArticlesXml(articles));
				sb.append("</lstArticleDetails>");

				sb.append(endTag).append(methodName).append(">");

				sb.append("</soap:Body>");

				sb.append("</soap:Envelope>");

				result = sb.toString();
			}
			System.out.println("soap xml" + result);
			return result;
		}

		/**
		 * Posts one SOAP request and returns the reply as JSON. Any status other than 200, an I/O
		 * error or an unparsable body gives null. The connection is always released in the finally
		 * block.
		 */
		private JSONObject sendRequest(final String action,
				final HashMap<String, String> fields,
				final List<HashMap<String, String>> articles) {
			JSONObject json = null;
			OutputStream outputStream = null;
			int respCode = -1;

			try {
				final URL url = new URL(
						new Preferences(SoapRequestActivity.this).getServiceUrl() + "/service.asmx");

				// this thread keeps its own reference: disconnect() may clear the field from the main thread
				final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				this.connection = connection;
				do {

					connection.setRequestMethod("POST");
					connection.setRequestProperty("Content-Type", "text/xml");
					connection.setRequestProperty("SOAPAction", action);
					// The envelope is built once here for Content-length and again below for the
					// body. Both builds read the same unchanged inputs, so the length matches the
					// bytes sent.
					if (null != articles) {
						connection
								.setRequestProperty(
										"Content-length",
										""
												+ encodeEnvelopeWithArticles(
														action, fields,
														articles).length);
					} else {
						connection.setRequestProperty("Content-length",
								"" + encodeEnvelope(action, fields).length);
					}

					// Redirects are not followed, so a 3xx reply is not 200 and yields null.
					connection.setInstanceFollowRedirects(false);

					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setUseCaches(true);
					// Connecting and each read may each wait up to 60 seconds before an
					// IOException ends the request with null.
					connection.setConnectTimeout(60000);

					connection.setReadTimeout(60000);

					connection.connect();
					outputStream = connection.getOutputStream();
					if (outputStream != null) {
						if (null != articles) {
							outputStream
									.write(encodeEnvelopeWithArticles(
											action, fields, articles));
						} else {
							outputStream.write(encodeEnvelope(action,
									fields));

						}

						outputStream.flush();

					}
					if (connection != null) {
						respCode = connection.getResponseCode();
						Log.e("respCode", ":" + respCode);
					}

				} while (respCode == -1);

				// Only a 200 reply is read. Any other status leaves json null for the listener.
				if (respCode == HttpURLConnection.HTTP_OK) {
					try {
						final String response = readStream(connection
								.getInputStream());
						if (response != null) {
							// XML.toJSONObject nests JSON objects by element name, so listeners
							// have to walk from the soap:Envelope key through soap:Body down to
							// the method's response element.
							json = XML.toJSONObject(response);
						}
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			} catch (final IOException e) {

				e.printStackTrace();
			}

			finally {
				// Runs after success and after failure alike, releasing the connection and
				// clearing the shared field.
				disconnect();
			}
			return json;
		}

		protected JSONObject executeRequest(
				final Void... arg0) {
			return sendRequest(methodUrl, fields, articles);
		}

		@Override
		protected JSONObject doInBackground(final Void... params) {
			return executeRequest(params);
		}

		/**
		 * Called from onPostExecute on the main thread, so bind may update views; the result may
		 * be null.
		 */
		protected void deliverResult(
				final JSONObject result) {
			listener.bind(result,requestCode);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			deliverResult(result);
		}

		
		
	}
}
