/*
 * Plain value holder for one office entry: a type label, an address and an array of contact
 * strings. Each setter stores the given reference as-is, with no checks or copying.
 */
package com.melralor.in.upes.campuslife.contactUs_old.model;

public class ContactUsModelVO
{
	String typeOffice;
	String officeAddres;
	String[] contatctInfo;
	
	public String getTypeOffice()
	{
		return typeOffice;
	}
	public void setTypeOffice(String typeOffice)
	{
		this.typeOffice = typeOffice;
	}
	public String getOfficeAddres()
	{
		return officeAddres;
	}
	public void setOfficeAddres(String officeAddres)
	{
		this.officeAddres = officeAddres;
	}
	public String[] getContatctInfo()
	{
		return contatctInfo;
	}
	public void setContatctInfo(String[] contatctInfo)
	{
		this.contatctInfo = contatctInfo;
	}
}
