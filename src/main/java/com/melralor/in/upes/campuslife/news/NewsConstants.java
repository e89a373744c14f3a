package com.melralor.in.upes.campuslife.news;

/**
 * The Class NewsConstants.
 */
public class NewsConstants {
	
	/**
	 * The response news json.
	 */
	public static final String  RESPONSE_NEWS="response";
	
	/**
	 * The Constant NEWS_GET_NEWS_CLIENT.
	 */
	public static final String NEWS_GET_NEWS_CLIENT = "newsGetListClientV1";
	
	/**
	 * The constant's name and its value spell this word differently. Search by either when tracing
	 * uses.
	 */
	public static final String NEWS_GET_NEWS_CLIENT_ALUMINI = "newsGetNewsClientAlumniV3";

	

}
