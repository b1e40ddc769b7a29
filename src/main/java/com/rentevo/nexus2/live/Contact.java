/*
 * Plain holder that pairs a contact's display name with one phone number.
 */
package com.rentevo.nexus2.live;

public final class Contact
{
	String phone;
	String name;
	
	public Contact()
	{
	}
	
	public Contact(String name, String phone)
	{
		this.name = name;
		this.phone = phone;
		
	}
	
}
