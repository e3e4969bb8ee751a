/*
 * Plain mutable record for one contact, holding an id, a name, a phone number, a path string
 * fipath and a position posizione, filled by the constructors and read or changed through the
 * getters and setters.
 */
package com.dravavel.calliteasy;

public class Contact {
	 
	int id;
	String name;
	String phone_number;
	String fipath;
	/**
	 * Boxed, so it stays null after the empty constructor, and getPosizione, which unboxes it,
	 * throws NullPointerException until setPosizione sets it.
	 */
	Integer posizione;
	 
	// Empty constructor
	public Contact(){
	 
	}
	// constructor
	public Contact(int id, String name, String _phone_number, String fipath, int posizione){
		this.id = id;
		this.name = name;
		this.phone_number = _phone_number;
		this.fipath = fipath;
		this.posizione=posizione;
	}
	 
	// constructor
	public Contact(String name, String _phone_number, String fipath, int posizione){
		// Leaves id at its default 0, for setID to fill in later.
		this.name = name;
		this.phone_number = _phone_number;
		this.fipath = fipath;
		this.posizione=posizione;
	}
	public int getID(){
		return this.id;
	}
	 
	public void setID(int id){
		this.id = id;
	}
	 
	public String getName(){
		return this.name;
	}
	 
	public void setName(String name){
		this.name = name;
	}
	 
	public String getPhoneNumber(){
		return this.phone_number;
	}
	 
	public void setPhoneNumber(String _phone_number){
		this.phone_number = _phone_number;
	}
	
	public String getFipath(){
		return this.fipath;
	}
	 
	public void setFipath(String fipath){
		this.fipath = fipath;
	}
	
	public int getPosizione(){
		return this.posizione;
	}
	 
	public void setPosizione(int posizione){
		this.posizione = posizione;
	}
}
