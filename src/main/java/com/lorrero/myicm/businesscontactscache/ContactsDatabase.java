/*
 * Keeps a local cache of corporate contacts in a SQLite full-text table, and stores each contact's
 * photo as a separate file named after its office number. The constructor first builds a column
 * projection. It then has DatabaseOpenHelper declare and open the table, and seeds an in-memory id
 * counter from the largest stored id. Writes (addContact, updateContact, deleteByNumber,
 * clearCache) touch both the table row and the photo file. Lookups return a cursor on the first
 * match, or null, and readContact turns that row back into a contact with its photo loaded. Name
 * searches turn one to three typed words into LIKE patterns that cover every word order.
 */
package com.lorrero.myicm.businesscontactscache;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import app.logging.LoggerHolder;
import app.services.FileAccessService;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.ContactPhotoCodec;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.contact.PhoneNumber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ContactsDatabase 
{
	public static final String 	DATABASE_NAME = "MyIClocalCacheDatabase";

	
	private static final String 	TAG = "ContactsDatabase";
	/**
	 * The full-text table name is derived from the database name, and DatabaseOpenHelper uses it
	 * both in CREATE VIRTUAL TABLE and in every query.
	 */
	private static final String 	VIRTUAL_TABLE_NAME = "FTS" + DATABASE_NAME;
	/**
	 * Raising this makes the helper's onUpgrade drop and recreate the table, so every cached row
	 * is lost on the next open.
	 */
	private static final int 		DATABASE_VERSION = 11;
	
	private static final String 	PHOTOS_DIR_NAME = "photos";
	
	public static final String 		ID_COLUMN = BaseColumns._ID;	
	public static final String 		DISPLAY_NAME_COLUMN = "display_name";

	public static final String 		LAST_NAME_COLUMN = "LastName";
	public static final String 		FIRST_NAME_COLUMN = "FirstName";
	public static final String 		DATA1_COLUMN = "data1";
	public static final String 		MOBILE_COLUMN = "Mobile";
	public static final String 		EMAIL_COLUMN = "Email";
	public static final String 		IM_COLUMN = "Im";
	public static final String 		HOME_NUMBER_COLUMN = "HomeNumber";
	public static final String 		COMPANY_NAME_COLUMN = "CompanyName";
	public static final String 		JOB_TITLE_COLUMN = "JobTitle";
	public static final String 		ASSISTANT_NUMBER_COLUMN = "AssistantNumber";
	public static final String 		COUNTRY_COLUMN = "Country";
	public static final String 		LOCATION_TOWN_COLUMN = "LocationTown";


	public static final String 		DATE_COLUMN = "MyIC_Date";
	public static final String 		PRIVATE_PHOTO_URL_COLUMN = "CorporatePrivatePhotoUrl";

	public static final String 		PUBLIC_PHOTO_URL_COLUMN = "CorporatePublicPhotoUrl";
	public static final String 		NICK_NAME_COLUMN = "NickName";

	/**
	 * Passed to addColumn in this order to declare the table, and used as the projection of every
	 * single-match query; a new column only reaches an existing table when DATABASE_VERSION
	 * changes.
	 */
	public static final String[] 	ALL_COLUMNS = {ID_COLUMN, // ALWAYS ONLY ONCE and at first position
												  DISPLAY_NAME_COLUMN,LAST_NAME_COLUMN, FIRST_NAME_COLUMN, 
												  DATA1_COLUMN, MOBILE_COLUMN, EMAIL_COLUMN, IM_COLUMN, 
												  HOME_NUMBER_COLUMN, COMPANY_NAME_COLUMN, JOB_TITLE_COLUMN, 
												  ASSISTANT_NUMBER_COLUMN, COUNTRY_COLUMN, LOCATION_TOWN_COLUMN,DATE_COLUMN,
												  PRIVATE_PHOTO_URL_COLUMN, PUBLIC_PHOTO_URL_COLUMN, NICK_NAME_COLUMN};
	
	private static final String 	PHOTO_EXTENSION = ".png";
	private static final int 		PHOTO_SIZE = 256;

	
	/**
	 * Holds one file per contact named by office number, e.g. office number 1234 uses 1234.png.
	 */
	private File					photoDir;
	private DatabaseOpenHelper 	 	helper;
	private ContactPhotoCodec		photoCodec;
	
	/**
	 * The id given to the next added row; the constructor replaces this starting value with the
	 * greatest stored id plus one before any add can happen.
	 */
	private long					nextId = PHOTO_SIZE;
	/**
	 * Column-to-expression map, used only by the probe query in checkCacheVersion.
	 */
	private HashMap<String, String>	projectionMap;

	public ContactsDatabase(Context context, FileAccessService fileAccess, ContactPhotoCodec photoCodec) throws IOException
	{
		this.photoCodec = photoCodec;
		
		// An IOException from opening the photo directory or from setting up the helper propagates
		// to the caller.
		this.photoDir = fileAccess.openFile(PHOTOS_DIR_NAME);
		
		// The projection map must exist before initialize, whose probe query uses it, and the
		// helper must be open before initNextId queries it.
		buildProjectionMap();
		initialize(context);
		initNextId();

	}
	
	/** 
	 * Initializes the projection map that is used by the queries that need special column selections
	 */
	private void buildProjectionMap() {
       
        // Maps every column to itself, and the id columns to the row id
		HashMap<String, String> projection = new HashMap<String, String>();
		
		for (String s : ALL_COLUMNS)
		{
			projection.put(s, s);
		}

		 
        // The self-mapping above is overwritten for _id, so the probe reads the FTS row id under
        // the _id name instead of the declared _id column.
        projection.put(BaseColumns._ID, "rowid AS " + BaseColumns._ID);

        /*
         * Needed for search suggestions
         */
        projection.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, "rowid AS " +
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);

        projection.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID, "rowid AS " +
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
		
        projectionMap = projection;

	}
	
	/**
	 * Checks that the cache table can be queried.
	 */
	private void checkCacheVersion() 
	{
		LoggerHolder.getLogger().verbose(TAG, ">checkCacheVersion");
	   // a query on the table raises an SQLite exception 
       // if its structure does not match the projection
		try
		{       
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			qb.setTables(VIRTUAL_TABLE_NAME);
			qb.setProjectionMap(projectionMap);
        
			// With a null column list the builder selects every value of the map, so any mapped
			// column that the existing table lacks raises the SQLiteException caught below;
			// getWritableDatabase may also run the helper's onCreate or onUpgrade here.
			Cursor c = qb.query(helper.getWritableDatabase(), null, null, null, null, null, null);
	
			if(c != null)
				c.close();
		}
		catch(SQLiteException e)
		{
			// A mismatch is only logged; the table is not rebuilt here.
			LoggerHolder.getLogger().verbose(TAG, "error while accessing CACHE SQL database");
		} 
	}
	

	/**
	 * build the patterns for 1 words initialization
	 */
	private String[] buildOneWordPatterns(String word) 
	{ 
		List<String> patterns = new ArrayList<String>();
		
		// For "smi": "%smi%" matches the word anywhere in the display name and "% %smi%" requires
		// it after a space; the two fill the two placeholders of the display-name clause built in
		// queryByInitials.
		patterns.add("%" + word + "%");
		patterns.add("% %" + word + "%");

		
		return patterns.toArray(new String[patterns.size()]);
	}

	
	/**
	 * build the patterns for 3 words initialization
	 */
	private String[] buildThreeWordPatterns( String word1, String word2, String word3 ) 
	{ 
		List<String> patterns = new ArrayList<String>();

		// One pattern per permutation, with each word as a substring and the words separated by a
		// space; e.g. a, b, c also gives "%c% %a% %b%". The six fill the six placeholders of the
		// tripled display-name clause.
		patterns.add("%" + word1 + "%" + " " + "%" + word2 + "%" + " " + "%" + word3 + "%");
		patterns.add("%" + word1 + "%" + " " + "%" + word3 + "%" + " " + "%" + word2 + "%");
		patterns.add("%" + word2 + "%" + " " + "%" + word1 + "%" + " " + "%" + word3 + "%");
		patterns.add("%" + word2 + "%" + " " + "%" + word3 + "%" + " " + "%" + word1 + "%");
		patterns.add("%" + word3 + "%" + " " + "%" + word1 + "%" + " " + "%" + word2 + "%");
		patterns.add("%" + word3 + "%" + " " + "%" + word2 + "%" + " " + "%" + word1 + "%");
		
		return patterns.toArray(new String[patterns.size()]);
	}

	
	/**
	 * build the patterns for 2 words initialization
	 */
	private String[] buildTwoWordPatterns( String word1, String word2) 
	{ 
		List<String> patterns = new ArrayList<String>();

		// For "jo" and "smi" this gives "%jo% %smi%" and "%smi% %jo%", so either word order in the
		// display name matches.
		patterns.add("%" + word1 + "%" + " " + "%" + word2 + "%");
		patterns.add("%" + word2 + "%" + " " + "%" + word1 + "%");
		
		return patterns.toArray(new String[patterns.size()]);
	}
	
	
	/**
	 * Delete a photo from the cache.
	 * @param contactNumber office number of the contact whose photo is deleted
	 */
	private void deletePhoto(String contactNumber)
	{
		try
		{
			// Uses the same file naming as savePhoto; errors are logged, not thrown, so a row
			// deletion never fails because of its photo.
			File photoFile = new File(photoDir, contactNumber + PHOTO_EXTENSION);
			if (photoFile.exists())
			{
				photoFile.delete();			
			}
		}
		catch (Exception e)
		{
			LoggerHolder.getLogger().error(TAG,"Impossible to delete contact photo : ", e);
		}
	}
	
	private void initialize(Context context) throws IOException
	{
		// Order matters: the table name goes before the columns, because setTableName restarts the
		// CREATE statement, and the columns go before checkCacheVersion, whose getWritableDatabase
		// call may already run onCreate with that statement.
		helper = new DatabaseOpenHelper(context, DATABASE_NAME, DATABASE_VERSION);
		helper.setTableName(VIRTUAL_TABLE_NAME);
		
		for (String s : ALL_COLUMNS)
		{
			helper.addColumn(s);
		}
		
		checkCacheVersion();
			
		// Keeps the helper's writable connection for all later entry operations.
		helper.createDataBase();
	}
	
	private void initNextId()
	{
		// An empty table gives 0 from loadGreatestId, so the first id is 1; with a greatest id of
		// 41, the next add writes 42.
		nextId = loadGreatestId() + 1; 
	}
	
	
	
	/**
	 * logging initials data
	 */
	private void logInitials( String[] initials )
	{
		int i = 1;
		for (String s : initials)
		{
			LoggerHolder.getLogger().verbose(TAG, "initial(" + i++ + "); "+ s );
		}
	}
	
	/**
	 * query the db with the given initials 
	 */
	private Cursor queryFirstMatch( String query, String[] initials, String[] columns )
	{
		LoggerHolder.getLogger().verbose(TAG, ">query");

		// perform the search vs exact match
		Cursor cursor = helper.queryEntries(columns,  // columns
				  query, 
				  initials, 
				  null,
				  null,
				  null);

		
		// A null cursor means the helper's connection is closed.
		if(cursor == null)
		{
			return null;
		}
		//else 
		try
		{
			// On a match, the cursor is returned positioned on its first row and the caller must
			// close it; an empty result is closed here and reported as null.
			if(cursor.moveToFirst() == false)
			{
				cursor.close();
				return null;
			}
			//else
			return cursor;
		}
		catch (Exception e) 
		{
			LoggerHolder.getLogger().error(TAG,">query - unable to perform query on database : ", e);
			return null;
		}
	}
	
	private void loadPhoto(IContact contact)
	{
		try
		{
			// The photo is looked up by the office number the contact already holds, so
			// readContact fills the phone numbers before calling this; a missing file leaves the
			// photo unset.
			File photoFile = new File(photoDir, contact.getOfficeNumber() + PHOTO_EXTENSION);
			if (photoFile.exists())
			{
				contact.setPhoto(photoCodec.decodeString(photoFile.getPath()));
			}
		}
		catch (Exception e)
		{
			LoggerHolder.getLogger().error(TAG, "Impossible to read contact photo : ", e);
		}		
	}
	
	private void savePhoto(IContact contact)
	{
		// A contact without a photo leaves any existing file untouched.
		if (contact.getPhoto() != null)
		{
			try
			{
				File photoFile = new File(photoDir, contact.getOfficeNumber() + PHOTO_EXTENSION);
				if (photoFile.exists())
				{
					photoFile.delete();			
				}
				
				FileOutputStream pictureOut = new FileOutputStream(photoFile);
				try
				{
					// The stream is closed in finally even when encoding or writing fails, and the
					// failure is then logged by the outer catch.
					pictureOut.write(photoCodec.encodePhoto(contact));	
				}
				finally
				{
					pictureOut.close();
				}
			}
			catch (Exception e)
			{
				LoggerHolder.getLogger().error(TAG, "Impossible to save contact photo : ", e);
			}		
		}
	}
	
	public void addContact(IContact contact, Date date)
	{				
		LoggerHolder.getLogger().verbose(TAG, "adding with Id=" + nextId );
		ContentValues values = new ContentValues();

		// Post-increment: the row gets the current counter value and the counter then advances, so
		// ids come from this counter and not from SQLite's rowid.
		values.put(ID_COLUMN, nextId ++);
		
		values.put(DISPLAY_NAME_COLUMN, contact.getFullName(""));		

	    values.put(FIRST_NAME_COLUMN, contact.getFirstName());		
	    values.put(LAST_NAME_COLUMN, contact.getLastName());		
	    values.put(EMAIL_COLUMN, contact.getEmail());		
	    values.put(IM_COLUMN, contact.getImAddress());		

	    values.put(COMPANY_NAME_COLUMN, contact.getCompanyName());		
	    values.put(JOB_TITLE_COLUMN, contact.getJobTitle());		

	    values.put(COUNTRY_COLUMN, contact.getCountry());		
		values.put(LOCATION_TOWN_COLUMN, contact.getLocationTown());
		
		values.put(PRIVATE_PHOTO_URL_COLUMN, contact.getPhotoPrivateUrl());		
    	values.put(PUBLIC_PHOTO_URL_COLUMN, contact.getPhotoPublicUrl());		
		    
		// Stored as epoch milliseconds, which queryAllSortedByDate orders numerically.
		values.put(DATE_COLUMN, date.getTime());
		
        values.put(NICK_NAME_COLUMN, contact.getNickName());
		
		// Each phone type fills one column, so a second number of the same type replaces the first
		// in values; types other than these four are not stored.
		for (PhoneNumber number : contact.getPhoneNumbers())
		{
			switch (number.getType())
			{
				case OFFICE:
					values.put(DATA1_COLUMN, number.getNumber());
					break;
					
				case MOBILE:
					values.put(MOBILE_COLUMN, number.getNumber());				
					break;
					
				case ASSISTANT:
					values.put(ASSISTANT_NUMBER_COLUMN, number.getNumber());
					break;
					
				case HOME:
					values.put(HOME_NUMBER_COLUMN, number.getNumber());
					break;
			}
		}

		helper.addNewEntry(values);
		
		// The photo is written whatever the insert did; addNewEntry does nothing on a closed
		// connection, yet the file is still saved.
		savePhoto(contact);
		
	}
	

     /**
     * Clears the in-memory entries in the database. 
     */
    public void clearCache()
    {	    
    	// Removes every row, then every file in the photo directory, including files not tied to
    	// any row.
    	helper.clearEntries();
    	
    	// clean the file cache
    	File[] files = photoDir.listFiles();
    	for(File f : files)
    	{    		
    		f.delete();    		
    	}
    }
    

    /**
     * close the database
     */
	public void close()
	{
		LoggerHolder.getLogger().verbose(TAG, ">close"); 

		// After this, the helper's entry methods do nothing or return null, and the query methods
		// here treat a null cursor as no match.
		helper.close();
	}
	
	
	public IContact readContact(Cursor cursor)
	{
		// Reads the cursor's current row, so the caller must have positioned it (queryFirstMatch
		// leaves it on the first row). Columns missing from the cursor's projection are skipped,
		// so a cursor from queryAllSortedByDate yields only the office number; display name, date
		// and id are never read back.
		IContact contact = MyIcContext.getContactManager().createCorporateContact();
		
		int column = cursor.getColumnIndex(FIRST_NAME_COLUMN);
		if (column != -1)
			contact.setFirstName(cursor.getString(cursor.getColumnIndex(FIRST_NAME_COLUMN)));

		column = cursor.getColumnIndex(LAST_NAME_COLUMN);
		if (column != -1)
			contact.setLastName(cursor.getString(cursor.getColumnIndex(LAST_NAME_COLUMN)));
		
		column = cursor.getColumnIndex(DATA1_COLUMN);
		if (column != -1)
			contact.addPhoneNumber(cursor.getString(cursor.getColumnIndex(DATA1_COLUMN)), PhoneNumber.PhoneNumberType.OFFICE);

		column = cursor.getColumnIndex(MOBILE_COLUMN);
		if (column != -1)
			contact.addPhoneNumber(cursor.getString(cursor.getColumnIndex(MOBILE_COLUMN)), PhoneNumber.PhoneNumberType.MOBILE);

		column = cursor.getColumnIndex(EMAIL_COLUMN);
		if (column != -1)
			contact.setEmail(cursor.getString(cursor.getColumnIndex(EMAIL_COLUMN)));

		column = cursor.getColumnIndex(IM_COLUMN);
		if (column != -1)
			contact.setImAddress(cursor.getString(cursor.getColumnIndex(IM_COLUMN)));

		column = cursor.getColumnIndex(HOME_NUMBER_COLUMN);
		if (column != -1)
			contact.addPhoneNumber(cursor.getString(cursor.getColumnIndex(HOME_NUMBER_COLUMN)), PhoneNumber.PhoneNumberType.HOME);

		column = cursor.getColumnIndex(COMPANY_NAME_COLUMN);
		if (column != -1)
			contact.setCompanyName(cursor.getString(cursor.getColumnIndex(COMPANY_NAME_COLUMN)));

		column = cursor.getColumnIndex(JOB_TITLE_COLUMN);
		if (column != -1)
			contact.setJobTitle(cursor.getString(cursor.getColumnIndex(JOB_TITLE_COLUMN)));

		column = cursor.getColumnIndex(ASSISTANT_NUMBER_COLUMN);
		if (column != -1)
			contact.addPhoneNumber(cursor.getString(cursor.getColumnIndex(ASSISTANT_NUMBER_COLUMN)), PhoneNumber.PhoneNumberType.ASSISTANT);

		column = cursor.getColumnIndex(COUNTRY_COLUMN);
		if (column != -1)
			contact.setCountry(cursor.getString(cursor.getColumnIndex(COUNTRY_COLUMN)));
			
		column = cursor.getColumnIndex(LOCATION_TOWN_COLUMN);
		if (column != -1)
			contact.setLocationTown(cursor.getString(cursor.getColumnIndex(LOCATION_TOWN_COLUMN)));
		
		column = cursor.getColumnIndex(PRIVATE_PHOTO_URL_COLUMN);
		if (column != -1)
			contact.setPhotoPrivateUrl(cursor.getString(cursor.getColumnIndex(PRIVATE_PHOTO_URL_COLUMN)));

		column = cursor.getColumnIndex(PUBLIC_PHOTO_URL_COLUMN);
		if (column != -1)
			contact.setPhotoPublicUrl(cursor.getString(cursor.getColumnIndex(PUBLIC_PHOTO_URL_COLUMN)));

		column = cursor.getColumnIndex(NICK_NAME_COLUMN);
		if (column != -1)
			contact.setNickName(cursor.getString(cursor.getColumnIndex(NICK_NAME_COLUMN)));			
	
		// Relies on the office number set above to find the photo file.
		loadPhoto(contact);

		return contact;
	}
	
	
    /** 
     * Delete a record identified by its telephone number.
     */
    public void deleteByNumber( String officePhoneNumber )
    {
		// Removes every row with that office number, then the photo file named after it.
		helper.deleteEntryByString(DATA1_COLUMN, officePhoneNumber);
		deletePhoto(officePhoneNumber);
    }
    
    /**
     * Returns the number of entries in the cache
     * 
     * @return The number of entries in the cache database
     */
    public int getCacheSize()
    {
		LoggerHolder.getLogger().verbose(TAG, ">getCacheSize");

		int rows = 0;
		// All rows are fetched only so they can be counted.
		Cursor cursor = helper.queryEntries(null,null,null,null,null,null);
		
		if (cursor == null)
		{
			return 0;
		}
		
		try
		{
			// The count covers the full result, and the cursor is closed before returning.
			rows = cursor.getCount();
			cursor.close();
		}		
		catch (Exception e) 
		{
			LoggerHolder.getLogger().error(TAG, ">getCacheSize - unable to perform query on database : ", e);
			return 0;
		}
		
		return rows;
    }
    
    /**
     * Load the current greatest contact ID in the DB.
     * 
     * @return The current greatest contact id in the DB
     */
    public long loadGreatestId()
    {
		LoggerHolder.getLogger().verbose(TAG, ">loadCurrentGreatestContactId");

		long greaterId = 0; // return 0 if no id found

		// list all contacts sorted from greatest to smallest id
		Cursor cursor = helper.queryEntries(null,null,null,null,null,ID_COLUMN + " DESC" );
		
		// A closed connection also gives 0, so nextId would then start at 1.
		if (cursor == null)
		{
			return 0;
		}
		
		// else
		if (cursor.getCount() > 0)
		{		
			cursor.moveToFirst();
			
			// The cursor is sorted by id descending, so its first row holds the greatest id.
			greaterId = cursor.getLong(cursor.getColumnIndex(ID_COLUMN));
			LoggerHolder.getLogger().verbose(TAG, "greaterId="+greaterId);
		}	
		cursor.close();

		return greaterId;
    }
    
    

  /**
   * query the DB with all contact sorted from oldest to most recent 
   */
	public Cursor queryAllSortedByDate()
	{
		// Returns only the office number and the date, oldest first; the cursor is not positioned,
		// may be null when the connection is closed, and must be closed by the caller.
		LoggerHolder.getLogger().verbose(TAG, ">queryAllContactSortedFromOldestToMostRecent");

		// list all contacts sorted from oldest to most recent
		Cursor cursor = helper.queryEntries( new String[] { DATA1_COLUMN, DATE_COLUMN }, // columns
				null, // selection
				null, // selection arg
				null, // groupBy
				null, // having
				DATE_COLUMN + " ASC"); // orderBy
		
		return cursor;
	}
	
	 /** 
	   * query the DB by the given email
	   */
		public Cursor queryByEmail( String searchWord )
		{
			LoggerHolder.getLogger().verbose(TAG, ">queryByEmail");

			// Lower-casing both the column and the argument makes this exact match ignore case.
			String query = "lower(" + EMAIL_COLUMN + ") = ? ";
			String[] where = new String[] { searchWord.toLowerCase(Locale.getDefault()) };

			return queryFirstMatch(query, where, ALL_COLUMNS);
		}


	 /** 
	  * query the DB by the given IM
	  */
	   public Cursor queryByIm( String searchWord )
	   {
		   LoggerHolder.getLogger().verbose(TAG, ">queryByIM");
		   
		   // The same case-insensitive exact match as queryByEmail, applied to the IM column.
		   String query = "lower("+IM_COLUMN+") = ? ";
		   String[] where = new String[] { searchWord.toLowerCase(Locale.getDefault()) };

		   return queryFirstMatch(query, where, ALL_COLUMNS);
	   }

	 
	 /** 
	   * query the DB by the given initials in parameter
	   */
		public Cursor queryByInitials( String[] initials, boolean toFilterIms )
		{
			LoggerHolder.getLogger().verbose(TAG, ">queryByInitials");

			String[] tokens;
			String where;
			
			// Null or empty input returns null, the same as a search with no match.
			if (initials == null || initials.length == 0)
			{
				LoggerHolder.getLogger().warn(TAG, " wrong initials parameter");
				return null;
			}
//			else

			logInitials( initials );

			// Two LIKE placeholders, filled by the two patterns built for one or two words;
			// SQLite's LIKE ignores ASCII case, so the initials are not lower-cased.
			String displayName = DISPLAY_NAME_COLUMN + " LIKE ? OR " + DISPLAY_NAME_COLUMN + " LIKE ?";
			switch(initials.length)
			{
			// With the IM filter, the OR clause is wrapped in parentheses because AND binds
			// tighter than OR; without them, a name match with an empty IM would pass.
			case 1:
				// build the 2 patterns
				if(toFilterIms)
				{
					where = "("+IM_COLUMN+" IS NOT NULL AND "+IM_COLUMN+" != '' ) AND ("+ displayName +")";
				}
				else 
				{
					where = displayName;
				}
				
				tokens = buildOneWordPatterns( initials[0] );
				return queryFirstMatch( where, tokens, ALL_COLUMNS );
	
			case 2:
				// build the 2 patterns
				if(toFilterIms)
				{
					where = "("+IM_COLUMN+" IS NOT NULL AND "+IM_COLUMN+" != '' ) AND ("+ displayName +")";
				}
				else 
				{
					where =  displayName;
				}

				tokens = buildTwoWordPatterns( initials[0], initials[1]);
				return queryFirstMatch( where, tokens, ALL_COLUMNS );
				
			// For three or more initials only the first three are used, and the display-name
			// clause is repeated three times to give six placeholders for the six orderings.
			default :
				
				if (initials.length < 3)
				{
					return null;
				}
				// else
			    // build the 6 patterns
				if(toFilterIms)
				{
					where = "("+IM_COLUMN+" IS NOT NULL AND "+IM_COLUMN+" != '' ) AND ("
					+ displayName
					+" OR "
					+ displayName
					+" OR "
					+ displayName
					+")";
				}
				else 
				{
					where = displayName
					+" OR "
					+ displayName
					+" OR "
					+ displayName;
				}
							
				tokens = buildThreeWordPatterns( initials[0], initials[1], initials[2]);
				return queryFirstMatch( where, tokens, ALL_COLUMNS );
			}
		}	
		
		
	/** 
	 * query the DB by the given phone number
	 */
	public Cursor searchByNumber( String searchWord)
	{
		LoggerHolder.getLogger().verbose(TAG, ">searchByNumber");

		// Exact, case-sensitive match on the office number column, the same key used for photo
		// files and updates.
		String query = DATA1_COLUMN + " = ? ";
		String[] where = new String[] { searchWord };

		return queryFirstMatch(query, where, ALL_COLUMNS);
	}
	

	 /**
	  * updates the given contact information in the DB
	  */
	public void updateContact(IContact contact, Date date,String oldOfficeNumber)
	{
		LoggerHolder.getLogger().verbose(TAG, "updating : "+ oldOfficeNumber);

		// No id is put, so the updated row keeps its _id.
		ContentValues values = new ContentValues();

		values.put(DISPLAY_NAME_COLUMN, contact.getFullName(""));		

	    values.put(FIRST_NAME_COLUMN, contact.getFirstName());		
	    values.put(LAST_NAME_COLUMN, contact.getLastName());		
	    values.put(EMAIL_COLUMN, contact.getEmail());		
	    values.put(IM_COLUMN, contact.getImAddress());		

	    values.put(COMPANY_NAME_COLUMN, contact.getCompanyName());		
	    values.put(JOB_TITLE_COLUMN, contact.getJobTitle());		

	    values.put(COUNTRY_COLUMN, contact.getCountry());		
		values.put(LOCATION_TOWN_COLUMN, contact.getLocationTown());
		
		values.put(PRIVATE_PHOTO_URL_COLUMN, contact.getPhotoPrivateUrl());		
    	values.put(PUBLIC_PHOTO_URL_COLUMN, contact.getPhotoPublicUrl());		

		values.put(DATE_COLUMN, date.getTime());
		
	    values.put(NICK_NAME_COLUMN, contact.getNickName());
		
		for (PhoneNumber number : contact.getPhoneNumbers())
		{
			switch (number.getType())
			{
				case OFFICE:
					values.put(DATA1_COLUMN, number.getNumber());
					break;
					
				case MOBILE:
					values.put(MOBILE_COLUMN, number.getNumber());				
					break;
					
				case ASSISTANT:
					values.put(ASSISTANT_NUMBER_COLUMN, number.getNumber());
					break;
					
				case HOME:
					values.put(HOME_NUMBER_COLUMN, number.getNumber());
					break;
			}
		}

		// Rows are matched by the old office number, so a contact whose office number changed is
		// still found, and values carry the new number.
		helper.updateEntry(values, DATA1_COLUMN, oldOfficeNumber);
		
		// A stored photo follows the row to its new office number.
		String newOfficeNumber = values.getAsString(DATA1_COLUMN);
		// Example: old 100 and new 200 with no photo in memory: 100.png is renamed to 200.png, and
		// deleting 100.png then finds nothing. With a photo in memory, the old file is deleted and
		// savePhoto writes the new one. If values hold no office number, the stored photo is left
		// as it is.
		if (newOfficeNumber != null && !newOfficeNumber.equals(oldOfficeNumber))
		{
			if (contact.getPhoto() == null)
			{
				new File(photoDir, oldOfficeNumber + PHOTO_EXTENSION).renameTo(new File(photoDir, newOfficeNumber + PHOTO_EXTENSION));
			}
			deletePhoto(oldOfficeNumber);
		}
		
		savePhoto(contact);
	}	
	
}
