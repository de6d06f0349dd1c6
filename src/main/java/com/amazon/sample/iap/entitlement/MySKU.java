/*
 * Maps each purchasable item to its SKU string. A static set of all five SKU strings is filled
 * once when the class loads, and valueForSKU turns a SKU string back into its constant.
 */
package com.amazon.sample.iap.entitlement;

import java.util.HashSet;
import java.util.Set;

/**
 * The SKUs available for purchase.
 */
public enum MySKU
{
	ALPHAWOLF("alphawolf"), PATRIARCHWOLF("patriarchwolf"), GHOSTWOLF("ghostwolf"), BLOODWOLF("bloodwolf"), WHITEWOLF("whitewolf");

	private String sku;

	/**
	 * getAll returns this same HashSet instance, not a copy, so any caller that changes it changes
	 * what every later caller sees.
	 */
	private static Set<String> SKUS = new HashSet<String>();
	static {
		SKUS.add(ALPHAWOLF.getSku());
		SKUS.add(PATRIARCHWOLF.getSku());
		SKUS.add(GHOSTWOLF.getSku());
		SKUS.add(BLOODWOLF.getSku());
		SKUS.add(WHITEWOLF.getSku());
	}

	private MySKU(final String sku)
	{
		this.sku = sku;
	}
	
	/**
	 * Compares case-sensitively against each constant in turn; "ghostwolf" gives GHOSTWOLF, while
	 * "GhostWolf", an unknown string or null gives null. The constant's string is the receiver of
	 * equals, so null input does not throw.
	 */
	public static MySKU valueForSKU (final String sku)
	{
		MySKU mySku = null;
		
		if (ALPHAWOLF.getSku().equals(sku))
		{
			mySku = ALPHAWOLF;
		}
		else if (PATRIARCHWOLF.getSku().equals(sku))
		{
			mySku = PATRIARCHWOLF;
		}
		else if (GHOSTWOLF.getSku().equals(sku))
		{
			mySku = GHOSTWOLF;
		}
		else if (BLOODWOLF.getSku().equals(sku))
		{
			mySku = BLOODWOLF;
		}
		else if (WHITEWOLF.getSku().equals(sku))
		{
			mySku = WHITEWOLF;
		}
		
		return mySku;
	}

	/**
	 * @return the SKU.
	 */
	public String getSku()
	{
		return sku;
	}
	
	/**
	 * @return a Set of SKUs contained within this enum
	 */
	public static Set<String> getAll ()
	{
		return SKUS;
	}
}
