/*
 * AsyncTask that makes one POST and handles the reply. params[0] picks the request: "FRIEND_LIST"
 * and "JOIN_FRIEND" post form fields to their own endpoints; any other value posts an encoded
 * login string to the check endpoint. runRequest parses a login reply and saves it through
 * LiveManager. onPostExecute then shows the welcome banner for a login, or parses the JSON reply
 * for the other two. requestType is set on the background thread in runRequest and read again in
 * onPostExecute.
 */
package com.rentevo.nexus2.live;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public final class LiveNetTask extends AsyncTask
{
	private String	requestType	= null;

	/**
	 * The context is not used; the type stays "none" until runRequest sets it.
	 */
	public LiveNetTask(Context context)
	{
		requestType = "none";
	}
	
	private String requestPost() {

		HttpURLConnection conn = null;
		InputStream instream = null;

		try {
		
			// Default endpoint, used for the login check and any unknown type.
			String url = "https://live.service.example/phone_login/check.php";
			
			if ( requestType.equals("FRIEND_LIST") )
				url = "https://liveapi.service.example/friends_list/";
			else if ( requestType.equals("JOIN_FRIEND") )
				url = "https://liveapi.service.example/join_friend/";
			
			
			conn = (HttpURLConnection)(new URL(url)).openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			
			
			byte[] postData;
	        // Write data
			BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
			
			// Each branch empties the shared LiveManager buffer before building its body in it.
			if ( requestType.equals("FRIEND_LIST") )
			{
	            LiveManager liveManager = LiveManager.getInstance();
	        	if (liveManager.buffer == null)
	            {
	        		liveManager.buffer = new StringBuffer();
	            }
	            int buflen = liveManager.buffer.length();
	            liveManager.buffer.delete(0, buflen);
	            liveManager.buffer.append( "key=" ).append( (String)null );
	            liveManager.buffer.append( "&uid=" ).append( liveManager.getId() );
	            liveManager.buffer.append( "&upwd=" ).append( liveManager.getPw() );
	            liveManager.buffer.append( "&gid=" ).append( liveManager.gameId );
	            liveManager.buffer.append( "&market=" ).append( liveManager.market );
	            liveManager.buffer.append( "&sale_cd=" ).append( liveManager.saleCode );
			  
	            postData = liveManager.buffer.toString().getBytes("UTF-8");
	    		out.write(postData);

			}
			else if ( requestType.equals("JOIN_FRIEND") )
			{
	            LiveManager liveManager = LiveManager.getInstance();
	            
	        	if (liveManager.buffer == null)
	            {
	        		liveManager.buffer = new StringBuffer();
	            }
	            int buflen = liveManager.buffer.length();
	            liveManager.buffer.delete(0, buflen);
	            liveManager.buffer.append( "key=" ).append( (String)null );
	            liveManager.buffer.append( "&uid=" ).append( liveManager.getId() );
	            liveManager.buffer.append( "&upwd=" ).append( liveManager.getPw() );
	            liveManager.buffer.append( "&gid=" ).append( liveManager.gameId );
	            liveManager.buffer.append( "&market=" ).append( liveManager.market );
	            liveManager.buffer.append( "&sale_cd=" ).append( liveManager.saleCode );
	            liveManager.buffer.append( "&fr_seq=" ).append( (String)null );
			    
			    postData = liveManager.buffer.toString().getBytes("UTF-8");
			    out.write(postData);
				
			}
			else
			{
	            LiveManager liveManager = LiveManager.getInstance();
	            
	        	if (liveManager.buffer == null)
	            {
	        		liveManager.buffer = new StringBuffer();
	            }
	            int buflen = liveManager.buffer.length();
	            liveManager.buffer.delete(0, buflen);
	            liveManager.buffer.append(liveManager.id);
	            liveManager.buffer.append("||").append(liveManager.pw);
	            liveManager.buffer.append("||").append(liveManager.encStr);
	            liveManager.buffer.append("||").append(liveManager.countryCode);
	            liveManager.buffer.append("||").append(liveManager.langCode);
	            liveManager.buffer.append("||").append( "1.0.9" );
	            if (liveManager.context == null)
	            {
		            liveManager.buffer.append("||").append(" ");
	            }
	            else
	            {
		            liveManager.buffer.append("|| ");
	            }
	            
	            // Both branches above append the same three characters, so the body always ends in
	            // "|| ". The whole string is encoded and sent as the single field phone_string.
	            String s = ("phone_string=" + LiveManager.encode( liveManager.buffer.toString() ));
	            postData = s.getBytes("UTF-8");
	            out.write(postData);

			}
            out.flush();
            out.close();
			
			
			int responseCode = conn.getResponseCode();
			System.out.println("+-------------------------------");
			System.out.println("|Live Net:HttpURLConnection : "
					+ responseCode);
			System.out.println("+-------------------------------");

			// getInputStream throws for error status codes, so those replies end in the catch and
			// the method returns null.
			instream = new BufferedInputStream(conn.getInputStream());
			
			BufferedReader br = new BufferedReader(new InputStreamReader(instream),8192);
			StringBuffer sb = new StringBuffer();
			
			String line;
			// readLine drops line ends, so each line is rejoined with "\n" and the final trim
			// removes the last one.
			while ((line = br.readLine()) != null)
				sb.append (line+"\n");
			String response = sb.toString().trim();

			br.close();
			instream.close();
			
			return response;

		} catch (Exception e) {

			System.out.println("+-------------------------------");
			System.out
					.println("|Live Net:excutePost Exception\t "
							+ e.toString());
			System.out.println("+-------------------------------");

			e.printStackTrace();

		} finally {
			// Runs on both paths; closing the stream a second time after the normal close does
			// nothing harmful, and disconnect frees the connection.
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;

	}

	/**
	 * Returns the raw reply for friend requests. For a login check it returns the parsed id
	 * instead, which is null when the reply is missing or malformed.
	 */
	private String runRequest(String... params) {
		String answer = null;
		String id = null;
		String pw = null;
		String encStr = null;
		String startup = null;

		System.out.println("+-------------------------------");
		System.out.println("|\tLive Net  ");
		System.out.println("+-------------------------------");

		requestType = params[0];
		
		try {
			answer = requestPost();
			// A login check answers "id|encStr|startup|pw"
			if ( (requestType == null || requestType.equals("none")) &&
					answer != null && answer.length() > 3)
			{
				final int length = answer.length();
				// Example: "abcd|xyz123|menu|pass" gives id "abcd", encStr "xyz123", startup
				// "menu" and pw "pass". With fewer than three "|" an index is -1 and substring
				// throws.
				int idx1 = answer.indexOf( "|" );
				int idx2 = answer.indexOf( "|", idx1+1 );
				int idx3 = answer.indexOf( "|", idx2+1 );

				id = answer.substring( 0, idx1 );
				encStr = answer.substring( idx1+1, idx2 );
				startup = answer.substring( idx2+1, idx3 );
				pw = answer.substring( idx3+1, length );
			}
		} catch (Exception e) {
			e.printStackTrace();
			// id may already hold the first field when a later substring throws, so it is reset
			// here to stop a partial save below.
			id = null;
			encStr = null;
			startup = null;
		}

		if (requestType == null || requestType.equals("none"))
		{
			// A failed check (no answer, or one without the fields) keeps the saved login.
			if (id != null)
				LiveManager.getInstance().saveLoginData(id, pw, encStr, startup);
			System.out.println("+-------------------------------");
			System.out.println("|\tlive Net check\t name  "
					+id);
			System.out.println("+-------------------------------");
			answer = id;
		}
		else
		{
			System.out.println("+-------------------------------");
			System.out.println("|\tlive Net check\t result  ");
			System.out.println("+-------------------------------");
		}
		
		return answer;
	}

	

	@Override
	protected Object doInBackground(Object... params)
	{
		// params must be a String[] at runtime, as execute(new String[]{...}) gives, or this cast
		// throws.
		return runRequest((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		final String answer = (String) result;

		if (requestType == null || requestType.equals("none"))
		{
			
			// For a login check the answer is the saved id, so the banner shows only when an id
			// longer than one char came back.
			if ( answer != null && answer.length() > 1){
				final LiveManager liveManager = LiveManager.getInstance();
				liveManager.showMessage(answer);
			}

		}
		else
		{
			System.out.println("+-------------------------------");
			System.out.println("|\tlive Net onPostExecute\t result  ");
			System.out.println("+-------------------------------");
			
			String items = answer;
			// Replies shorter than 10 chars, or null, are replaced by a one-key placeholder so the
			// JSON parse still has an object.
			if (items == null || items.length() < 10)
				items = "{empty:empty}";

			JSONObject jsonobject = null;
			try
			{
				 if ( requestType.equals("FRIEND_LIST") )
				 {
				 jsonobject = new JSONObject( items);
				
				 }
				 else if ( requestType.equals("JOIN_FRIEND") )
				 {
				 jsonobject = new JSONObject( items);
				 }
			} catch (JSONException e)
			{
				// A malformed JSON reply is only printed; nothing else reacts to it.
				e.printStackTrace();
			}
			
		}
	}

}
