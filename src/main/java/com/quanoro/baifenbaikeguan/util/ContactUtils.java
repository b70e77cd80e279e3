/*
 * Reads and writes device contacts through the contacts provider. Each raw_contacts row is one
 * contact. Its name, phone and email live in data rows, matched by raw_contact_id and by a
 * mimetype string taken from MIMETYPE. query walks every raw contact and, through getCursor and
 * getString, attaches its first phone and email. update and insert write the raw row first and
 * then its data rows, while AddContact and BatchAddContact do the same with the ContactsContract
 * constants. add copies name and number rows from a cursor into a local SQLite table inside one
 * transaction.
 */
package com.quanoro.baifenbaikeguan.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The TYPE_ constants are indexes into MIMETYPE, so TYPE_PHONE 5 selects
 * "vnd.android.cursor.item/phone_v2". CONDITION takes the raw contact id first and the mimetype
 * string second.
 */
public class ContactUtils {
	//raw_contacts
	public static Uri RAW_CONTACTS = Uri.parse("content://com.android.contacts/raw_contacts");
	//data
	public static Uri DATA = Uri.parse("content://com.android.contacts/data");
	//id+mimetype:联系人是唯一的；mimetype查找后Data.DATA有区分,如电话，邮箱等
	//按mimetype字符串查找：mimetype_id的数值各设备不同
	private final static String CONDITION = "raw_contact_id=? and mimetype=?";
	/**
	 * 电子邮箱
	 */
	public final static int TYPE_EMAIL = 1;

	/**
	 * 电话
	 */
	public final static int TYPE_PHONE = 5;

	/**
	 * 姓名
	 */
	public final static int TYPE_NAME = 7;
	//Android中和联系人相关的资料
	public final static String[] MIMETYPE = new String[]{
		"",//0,表示null，无效
		"vnd.android.cursor.item/email_v2",//1 
		"vnd.android.cursor.item/im",//2
		"vnd.android.cursor.item/nickname",//3
		"vnd.android.cursor.item/organization",//4
		"vnd.android.cursor.item/phone_v2",//5
		"vnd.android.cursor.item/sip_address",//6
		"vnd.android.cursor.item/name",//7
		"vnd.android.cursor.item/postal-address_v2",//8
		"vnd.android.cursor.item/identity",//9
		"vnd.android.cursor.item/photo",//10
		"vnd.android.cursor.item/group_membership"//11
	};

	/**
	 * 获取所有联系人的数据
	 * @param context
	 * @return
	 */
	public static List<Map<String,String>> query(Context context){
		//1.获取内容解析者对象
		ContentResolver resolver = context.getContentResolver();
		//2.收集完好联系人数据的name集合
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		//3.第一次查询操作，查询raw_contacts，获取所有id，name
		// select _id,display_name from raw_contacts;
		Cursor cursor = resolver.query(RAW_CONTACTS, null, null, null, null);
		// Each raw contact costs two more data queries, so N contacts take 1 + 2N provider
		// queries.
		while(cursor.moveToNext()){
			//4.循环获取数据，将id，name对象集合封装到集合中，并返回纯在完好的联系人集合
			Map<String,String> map = new HashMap<String,String>();
			map.put("id", getString(cursor,"_id"));
			map.put("name", getString(cursor,RawContacts.DISPLAY_NAME_PRIMARY));
			//5.第二次查询操作，查询data，获取对应联系人的电话，邮箱等信息
			//select mimetype,data1 from data where raw_contact_id=?;
			//5.1查询phone
			Cursor phoneCursor = getCursor(map.get("id"), ContactUtils.TYPE_PHONE, resolver);
			// This is null when the contact has no phone row. Only the first matching row is read,
			// so any extra numbers are ignored.
			String phone = getString(phoneCursor,"data1");
			if (phoneCursor != null) {
				phoneCursor.close();
			}
			map.put("phone", phone);
			//5.2查询email
			Cursor emailCursor = getCursor(map.get("id"), ContactUtils.TYPE_EMAIL, resolver);
			String email = getString(emailCursor,"data1");
			if (emailCursor != null) {
				emailCursor.close();
			}
			map.put("email", email);
			
			list.add(map);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * Counts raw_contacts rows and returns 0 when the provider gives back no cursor.
	 */
	public static Integer GetPhoneCount(Context context){
		ContentResolver resolver = context.getContentResolver();
		int count = 0;
		Cursor cursor = resolver.query(RAW_CONTACTS, null, null, null, null);
		if (cursor!=null) {
			count=cursor.getCount();
			cursor.close();
		}
		return count;
	}
	/**
	 * 从Cursor中根据属性名获取一个属性值
	 * @param cursor
	 * @param columnName
	 * @return
	 */
	private static String getString(Cursor cursor, String columnName){
		if(cursor == null){
			return null;
		}
		// Reads the cursor's current row, so the cursor must already be positioned; getCursor
		// ensures this.
		return cursor.getString(cursor.getColumnIndex(columnName));
	}
	
	/**
	 * 根据id删除联系人
	 * @param context
	 * @param contactId
	 * @return
	 */
	public static boolean delete(Context context, String contactId){
		ContentResolver resolver = context.getContentResolver();
		//返回值代表受影响的行数
		int count = resolver.delete(RAW_CONTACTS, "_id=?", new String[]{contactId});
		// Returns true when at least one raw row was deleted.
		return count>0;
	}
	
	/**
	 * 更新联系人方法
	 * @param context
	 * @param contactId
	 * @param name
	 * @param phone
	 * @param email
	 * @return
	 */
	public static boolean update(Context context, String contactId,
			String name, String phone, String email){
		//获取内容解析者对象
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(RawContacts.DISPLAY_NAME_PRIMARY, name);
		// If no raw row has this id, the method returns false before it touches any data row.
		int countName = resolver.update(RAW_CONTACTS, values, "_id=?", new String[]{contactId});
		if (countName==0) {
			return false;
		}
		
		//update data set data1=name,data2=name where raw_contact_id=contactId and mimetype=name
		resolver.update(DATA, getDataValues(name, name), CONDITION, 
				new String[]{contactId,MIMETYPE[TYPE_NAME]});
		
		//phone
		//update data set data1=phone,data2=2 where raw_contact_id=contactId and mimetype=phone_v2
		int countPhone = resolver.update(DATA, getDataValues(phone, "2"), CONDITION, 
				new String[]{contactId,MIMETYPE[TYPE_PHONE]});
		if (countPhone==0) {//如果为零插入新信息
			// The inserted phone row carries only raw_contact_id, mimetype and data1; no data2
			// value is set.
			resolver.insert(DATA, getDataValues(contactId, ContactUtils.MIMETYPE[ContactUtils.TYPE_PHONE], phone));
		}
		
		//email
		//update data set data1=email,data2=1 where raw_contact_id=contactId and mimetype=email_v2
		int countEmail = resolver.update(DATA, getDataValues(email, "1"), CONDITION, 
				new String[]{contactId,MIMETYPE[TYPE_EMAIL]});
		if (countEmail==0) {//如果为零插入新信息
			resolver.insert(DATA, getDataValues(contactId, ContactUtils.MIMETYPE[ContactUtils.TYPE_EMAIL], email));
		}
		
		// The result is true once the raw row has been renamed; the results of the data updates
		// and inserts are not checked.
		return true;
	}
	
	/**
	 * This overload writes two columns. For the name update, both data1 and data2 receive the
	 * name.
	 */
	private static ContentValues getDataValues(String name, String value){
		ContentValues values = new ContentValues();
		values.put("data1", name);
		values.put("data2", value);
		return values;
	}
	
	/**
	 * 插入联系人方法
	 * @param context
	 * @param name
	 * @param phone
	 * @param email
	 */
	public static void insert(Context context, String name,
			String phone, String email){
		//1.获取内容解析者对象
		ContentResolver resolver = context.getContentResolver();
		//2.insert into raw_contacts(_id) values (null);
		ContentValues values = new ContentValues();
		// Empty values let the provider assign the id. parseId reads the trailing number of the
		// returned URI, so ".../raw_contacts/42" gives the id "42".
		Uri uri = resolver.insert(RAW_CONTACTS, values);
		//3.获取新插入联系人id值
		//  auto-id-->raw_contacts-->_id
		String id = ContentUris.parseId(uri)+"";
		//4.插入data表
		//4.1插入Email
		resolver.insert(DATA, getDataValues(id, ContactUtils.MIMETYPE[ContactUtils.TYPE_EMAIL], email));
		//4.2 插入phone
		resolver.insert(DATA, getDataValues(id, ContactUtils.MIMETYPE[ContactUtils.TYPE_PHONE], phone));
		//4.3 插入name
		resolver.insert(DATA, getDataValues(id, ContactUtils.MIMETYPE[ContactUtils.TYPE_NAME], name));
	}
	
	/**
	 * New data rows are keyed by the mimetype string, and lookups and updates filter by it too.
	 */
	private static ContentValues getDataValues(String id, String mimetype, String data){
		// Unlike the two-argument overload, this one also sets raw_contact_id and mimetype, which
		// a new data row needs.
		ContentValues values = new ContentValues();
		values.put("raw_contact_id", id);
		values.put("mimetype", mimetype);
		values.put("data1", data);
		return values;
	}
	
	/**
	 * 根据raw_contact_id，mimetype_id到data表中查询数据，返回Cursor
	 * @param contactId
	 * @param type
	 * @param resolver
	 * @return
	 */
	private static Cursor getCursor(String contactId, int type, ContentResolver resolver){
		// The cursor is returned already positioned on its first row, so callers read it directly
		// and close it. Null means no rows; the empty cursor is closed here.
		Cursor cursor = resolver.query(DATA, null, CONDITION, 
				new String[]{contactId,MIMETYPE[type]}, null);
		if (cursor.moveToNext()) {
			return cursor;
		}else{
			cursor.close();
			return null;
		}
	}
	/**
	 * The cursor must contain DISPLAY_NAME and Phone.DATA columns. Both the cursor and the
	 * database are closed here, so the caller cannot use either afterwards.
	 */
	public static boolean add(SQLiteDatabase db,Cursor cursor){
		//开启事务
		db.beginTransaction();
		long id = 0;
		while(cursor.moveToNext()){
			ContentValues values = new ContentValues();
			String name = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
			String number = cursor.getString(cursor.getColumnIndex(Phone.DATA));
			values.put("name", name);
			values.put("number", number);
			id = db.insert("tb_contacts", null, values);
		}
		//事务处理成功
		db.setTransactionSuccessful();
		//结束事务
		db.endTransaction();
		//关闭数据库
		cursor.close();
		db.close();
		// The result reflects only the last insert. If the cursor is empty, id stays 0, and the
		// method returns true.
		return id!=-1?true:false;
	}

	public static void AddContact(Context context, String name, String mphone) {

		ContentValues values = new ContentValues();
		// 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
		Uri rawContactUri = context.getContentResolver().insert(
				RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);
		// Clearing the values keeps the empty raw-contact values from carrying into the data rows.
		values.clear();

		values.put(Data.RAW_CONTACT_ID, rawContactId);

		// 设置内容类型
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);

		// 设置联系人名字
		values.put(StructuredName.GIVEN_NAME, name);
		// 向联系人URI添加联系人名字
		context.getContentResolver().insert(Data.CONTENT_URI, values);
		// Clearing again keeps the name columns out of the phone row.
		values.clear();

		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		// 设置联系人的电话号码
		values.put(Phone.NUMBER, mphone);
		// 设置电话类型
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		// 向联系人电话号码URI添加电话号码
		context.getContentResolver().insert(Data.CONTENT_URI, values);

	}

	/**
	 * A null list returns false. An empty list sends an empty batch and returns true. Any
	 * exception from applyBatch also returns false.
	 */
	public static boolean BatchAddContact(Context context,
			List<PhoneInfo> mPhoneList) {

		ContentProviderOperation op = null;
		ArrayList<ContentProviderOperation> operations = null;
		if (mPhoneList != null) {
			operations = new ArrayList<ContentProviderOperation>();
			for (PhoneInfo item : mPhoneList) {

				// 插入Data表时，使用withValueBackReference()引用本联系人在raw_contacts中插入操作的结果
				int rowCount = operations.size();

				op = ContentProviderOperation
						.newInsert(RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, null)
						.withValue(RawContacts.ACCOUNT_NAME, null)// 值可以为null
						.withYieldAllowed(true).build();
				operations.add(op);

				// 得到rawContactsId后插入联系人的姓名
				op = ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, rowCount)
						.withValue(Data.MIMETYPE,
								StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.DISPLAY_NAME, item.DispName)
						.withYieldAllowed(true).build();
				operations.add(op);
				// 把得到rawContactId后插入电话号码
				op = ContentProviderOperation
						.newInsert(Data.CONTENT_URI)
						.withValueBackReference(Data.RAW_CONTACT_ID, rowCount)
						.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, item.PhoneNum)
						.withValue(Phone.TYPE, Phone.TYPE_MOBILE)
						.withValue(Phone.LABEL, "").withYieldAllowed(true)
						.build();
				operations.add(op);
			}
		}
		if (operations != null) {
			try {
				context.getContentResolver().applyBatch(
						ContactsContract.AUTHORITY, operations);
				return true;
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		return false;

	}

	/**
	 * 清除所有手机联系人
	 */
	public static boolean cleanAllContacts(Context context) {
		try {
			// The condition "_id!=-1" matches every raw contact. The result is false when nothing
			// was deleted or when an exception was thrown.
			int count = context.getContentResolver().delete(RAW_CONTACTS, "_id!=-1", null);
			if (count > 0) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean DelContacts(Context context, String DispName) {

		try {
			// Deletes every raw contact whose display_name matches exactly.
			int count = context.getContentResolver().delete(RAW_CONTACTS,
					"display_name=?", new String[] { DispName });

			if (count > 0) {
				return true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
	
	/**
	 * Both fields default to an empty string, so a number or name that is not set is written as ""
	 * rather than null.
	 */
	public static class PhoneInfo{
		public String PhoneNum="";
		public String DispName="";
	}
}
