package com.rentevo.nexus2.live;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ContactPacket {

    private String phone = null;
    private String name = null;
    private String memo = null;

    public ContactPacket(LiveSession liveSession, Contact contact)
    {
    	phone = contact.phone;
    	name = contact.name;
    	memo = null;
    }

    public ContactPacket(LiveSession liveSession, DataInputStream datainputstream)
			throws IOException
	{
    	datainputstream.readByte();
    	datainputstream.readShort();
    	phone = readString(datainputstream);
    	name = readString(datainputstream);
    	memo = readString(datainputstream);
	}
    
    private static String readString(DataInputStream datainputstream)
			throws IOException
	{
    	String s = null;
    	datainputstream.readByte();
    	short tempL = datainputstream.readShort();
    	if (tempL == 0)
    	{
    		s = null;
    	}
    	else
    	{
    		byte byte1[] = new byte[tempL];
    		datainputstream.readFully(byte1);
    		s = new String(byte1, "utf-8");
    	}
    	return s;
	}
    
    private static void writeString(DataOutputStream dataoutputstream, String s)
        throws IOException
    {
        dataoutputstream.writeByte(101);
        if(s == null || s.length() == 0)
        {
            dataoutputstream.writeShort(0);
        } 
        else
        {
        	dataoutputstream.writeShort(s.getBytes("utf-8").length);
            dataoutputstream.write(s.getBytes("utf-8"));
        }
    }
    
    public final String getPhone()
    {
        return phone;
    }
    
    public final void write(DataOutputStream dataoutputstream)
    throws IOException
    {
	    int l = 0;
	    l += phone.getBytes("utf-8").length;
	    l += name.getBytes("utf-8").length;
	    l += memo != null ? memo.getBytes("utf-8").length : 0;
	    // payload length plus the type byte and length short of each of the three strings
	    int l1 = 5 + l + 4;
	    
	    dataoutputstream.writeByte(10);
	    dataoutputstream.writeShort(l1);
	    
	    writeString(dataoutputstream, phone);
	    writeString(dataoutputstream, name);
	    writeString(dataoutputstream, memo);
    }
}
