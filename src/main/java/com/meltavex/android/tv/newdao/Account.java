/*
 * Holds one saved login as public mutable fields, which AccountDao copies to and from the account
 * table column by column; isdefault and last_login act as 0/1 flags that the DAO clears and sets.
 */
package com.meltavex.android.tv.newdao;

public class Account {
	/**
	 * 装账号数据
	 * @param account
	 * @param pwd 
	 * @param headurl
	 */
	public Account(String account, String pwd,String headurl) {
		// Only account, password and head URL are set here, so uid stays 0, the other strings stay
		// null and both flags stay 0.
		this.account = account;
		this.pwd = pwd;
		this.headurl = headurl;
	}
	
	/**
	 * 生成账号的所有信息
	 * @param uid
	 * @param account
	 * @param pwd 
	 * @param username
	 * @param session
	 * @param ticket
	 */
	public Account(long uid,String account, String pwd, String username, String session,
			String ticket,String secretkey,String headurl) {
		// Both flags start at 0, so the new account is neither the default nor the last login
		// until the DAO changes them.
		this(uid,account,pwd,username,session,ticket,secretkey,headurl,0,0);
	}
	
	public Account(long uid,String account, String pwd, String username, String session,
			String ticket,String secretkey,String headurl,int isdefault,int lastlogin) {		
		this.uid = uid;
		this.account = account;
		this.pwd = pwd;
		this.username = username;
		this.session = session;
		this.ticket = ticket;
		this.secretkey = secretkey;
		this.headurl = headurl;
		this.isdefault = isdefault;
		this.last_login = lastlogin;
	}

	public long uid;
	public String account;
	public String pwd;
	public int isdefault;
	public int last_login;
	public String username;
	public String secretkey;
	public String session;
	public String ticket;
	public String headurl;
	@Override
	public String toString() {
		// uid is a long, so + concatenates left to right: uid 12, account "ab" and username "Cd"
		// give "12abCd", with no separators.
		return uid + account + username;
	}
}
