/*
 * Lazily created singleton that holds the state the live classes share: context, UI handler,
 * button, login fields and a reusable request buffer. It reads the device's contacts that have
 * mobile numbers. It saves and loads login data in the private "liveData" preferences and judges
 * from them whether a login exists. UI changes go through Runnables posted to handler, so handler
 * must be set before dismissLoginDialog or showMessage. context must be an Activity when
 * MessageShower or MessageHider run.
 */
package com.rentevo.nexus2.live;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.provider.ContactsContract;

import java.util.ArrayList;

public final class LiveManager
{
	private static LiveManager			INSTANCE			= null;
	public Context						context				= null;
	public Handler						handler				= null;
	public RentevoLiveButton			liveButton			= null;
	public LiveEventNotifier	eventListener		= null;
	public String						gameId				= null;
	public String						market				= null;
	public String						saleCode			= null;
	public String						id					= null;
	public String						pw					= null;
	public String						encStr				= null;
	public String						countryCode			= null;
	public String						langCode			= null;
	public String						sessionKey			= null;
	public String						deviceKey			= null;
	/**
	 * Shared scratch buffer for building request bodies; LiveNetTask and LoginDialog each empty it
	 * before appending, so its earlier contents never carry over.
	 */
	public StringBuffer					buffer				= null;
	/**
	 * Set by LoginDialogOpener and cleared by LoginDialogCloser.
	 */
	LoginDialog							loginDialog			= null;
	
	public static LiveManager getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new LiveManager();
		}
		return INSTANCE;
	}
	
	/**
	 * Merge-joins two cursors: contacts with a phone, and phone data rows. Only TYPE_MOBILE rows
	 * become entries, so a contact with two mobile numbers yields two Contacts. Returns an empty
	 * list when context is null.
	 */
	public static ArrayList loadContacts(Context context) {

    	ArrayList contactList = new ArrayList();
    	
    	if (context == null)
    		return contactList;
	
    	ContentResolver cr = context.getContentResolver();

    	Cursor cstContacts = cr.query(ContactsContract.Contacts.CONTENT_URI,
    			null,
    			ContactsContract.Contacts.HAS_PHONE_NUMBER + " != 0",
    			null,
    			ContactsContract.Contacts._ID + " ASC");
    	
    	Cursor cstPhones = cr.query(ContactsContract.Data.CONTENT_URI, 
    			null, 
    			ContactsContract.Data.MIMETYPE + "=?", 
    			new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE}, 
    			ContactsContract.Data.CONTACT_ID + " ASC");
    	

    	int colContactID = cstContacts.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
    	int colName = cstContacts.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
    	int colPhoneID = cstPhones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
    	int colPhoneNum = cstPhones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
    	int colPhoneType = cstPhones.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE);

    	// Both cursors are sorted by contact id, so they are walked side by side
    	boolean hasData = cstPhones.moveToNext();
    	while (cstContacts.moveToNext())
    	{
    		long idContact = cstContacts.getLong(colContactID);

    		if (hasData)
			{
    			long idPhone = cstPhones.getLong(colPhoneID);

				// Advances phone rows up to the current contact id. Example: contact ids 3, 5 and
				// phone contact ids 3, 3, 4, 5: contact 3 takes both of its rows, then contact 5
				// passes over the row for 4 and takes its own.
				while (idPhone <= idContact && hasData)
    			{

    				if (idPhone == idContact)
    				{
    					int phoneType = cstPhones.getInt(colPhoneType);
    					switch (phoneType)
						{
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							String name = cstContacts.getString(colName);
							String phone = cstPhones.getString(colPhoneNum);

							if (name == null)
								name = " ";
							
							if (phone == null)
								phone = " ";
							
							// Strips dashes, so "010-1234-5678" becomes "01012345678"; a null
							// number has already become " ".
							String number = phone.replaceAll("-", "");

							contactList.add( new Contact(name, number) );
							break;
						}
    				}
					hasData = cstPhones.moveToNext();
					if ( hasData )
						idPhone = cstPhones.getLong(colPhoneID);
				}
    		}
    	}
    	cstContacts.close();
    	cstPhones.close();

		System.out.println("+-------------------------------");
		System.out.println("|\tqueryContacts\tEnd ");
		System.out.println("+-------------------------------");
		
		
    	return contactList;
    
	}
	
    /**
     * Starts RentevoLiveActivity with the url as the "url" extra; does nothing when no context is
     * set.
     */
    public final void openUrlActivity(String url)
    {
        if ( context != null )
        {
            Intent intent = new Intent(context, RentevoLiveActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }
    
    
    /**
     * Runs PhoneCodec.encode on the string's default-charset bytes, swaps four letters for
     * symbols, and encodes the result a second time.
     */
    public static String encode(String phoneString)
    {
    	phoneString = PhoneCodec.encode(phoneString.getBytes());
    	phoneString = phoneString.replace("K", "%");
    	phoneString = phoneString.replace("W", "^");
    	phoneString = phoneString.replace("M", "@");
    	phoneString = phoneString.replace("Y", "#");
    	phoneString = PhoneCodec.encode(phoneString.getBytes());
    	
    	return phoneString;
    }
    
    /**
     * A null startup is stored as " ". commit writes synchronously before returning, so the
     * getters see the new values at once.
     */
    public final void saveLoginData(String id, String pw, String encStr, String startup)
    {
        if ( context != null )
        {
            if ( startup == null  )
            	startup = " ";
            
            SharedPreferences.Editor editor = context.getSharedPreferences("liveData", Context.MODE_PRIVATE).edit();
            editor.putString("id", id);
            editor.putString("pw", pw);
            editor.putString("enc_str", encStr);
            editor.putString("startup", startup);
            editor.commit();
        }
    }
    
    
    public final void dismissLoginDialog()
    {
        handler.post(new LoginDialogCloser(this));
    }

    /**
     * Posts the welcome banner now and its slide-away 3000 ms later, both on handler.
     */
    public final void showMessage(String name)
    {
        if ( context != null )
        {
        	handler.post(new MessageShower(this, name));
        	handler.postDelayed(new MessageHider(this), 3000);
        }
    }
    
    public final String getId()
    {
    	if ( context == null )
    		return " ";
    	else
    		return context.getSharedPreferences("liveData", Context.MODE_PRIVATE).getString("id", " ");
    }
    
    public final String getPw()
    {
    	if ( context == null )
    		return " ";
    	else
    		return context.getSharedPreferences("liveData", Context.MODE_PRIVATE).getString("pw", " ");
    }

    public final String getEncStr()
    {
    	if ( context == null )
    		return " ";
    	else
    		return context.getSharedPreferences("liveData", Context.MODE_PRIVATE).getString("enc_str", " ");
    }
    
    public final String getStartup()
    {
    	if ( context == null )
    		return " ";
    	else
    		return context.getSharedPreferences("liveData", Context.MODE_PRIVATE).getString("startup", " ");
    }
    
    /**
     * With nothing saved each getter returns " " (length 1), which fails every threshold: id, pw
     * and startup need more than 3 chars and encStr more than 5.
     */
    public final boolean isLoggedIn()
    {
    	String id = getId();
    	String pw = getPw();
    	String enc = getEncStr();
    	String startUp = getStartup();
        if (id == null || id.length() <= 3 || pw == null || pw.length() <= 3 || enc == null || enc.length() <= 5 || startUp == null  || startUp.length() <= 3 )
        {
            return false;
        } else
        {
            return true;
        }
    }
}
