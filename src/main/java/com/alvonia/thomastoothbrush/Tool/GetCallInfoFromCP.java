/*
 * Reads phone contacts through the ContentResolver. getContact queries phone rows sorted by sort
 * key, skips rows without a number and collapses consecutive rows of one contact into a single
 * ContactEntity, using the con_id field as the last-added id. getAlpha turns a string into an
 * uppercase index letter or "#", and get_image looks up a contact by phone number and decodes its
 * photo.
 */
package com.alvonia.thomastoothbrush.Tool;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.alvonia.thomastoothbrush.entitys.ContactEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class GetCallInfoFromCP {

	/**
	 * Order matters: getContact reads these columns by position, 1 name, 2 number, 3 sort key, 4
	 * photo id, 5 contact id.
	 */
	private static String[] projection = new String[] { 
		Phone._ID,//联系人id
		Phone.DISPLAY_NAME,//联系人名字 
		Phone.DATA1, //联系人数字
		Phone.SORT_KEY_PRIMARY, //索引拼音
		Phone.PHOTO_ID, //联系人头像id
		Phone.CONTACT_ID
	};
	
	/**
	 * Contact id of the last entity added; reset to 0 at the start of getContact and compared with
	 * each row's id.
	 */
	private long con_id;//联系人id
	
	/**
	 * 查询联系人的姓名 信息
	 * @return ContactBeanList
	 */
	public List<ContactEntity> getContact(Context mContext) 
	{
		ContentResolver cr = mContext.getContentResolver();
		con_id = 0;
		
		// 查询
		List<ContactEntity> ContactBeanList = new ArrayList<ContactEntity>();
		// The duplicate check below only compares against the previously added id, so it merges
		// rows of one contact only when they arrive next to each other in this sort order.
		Cursor phones = cr.query(Phone.CONTENT_URI, projection, null, null, "sort_key COLLATE LOCALIZED asc");
		String num;
		// A null cursor yields an empty list.
		if (phones != null) {
			while (phones.moveToNext()) {

				//获取联系人的手机号码
				num = phones.getString(2);
				// Rows with a null or empty number are skipped before the id check, so they never
				// become the remembered id.
				if (num == null||num.equals("")) 
				{
					continue;
				}
				
				//获取联系人名字
				String name = phones.getString(1);

				//获取联系人id
				Long con_id = phones.getLong(5);
				
				// A row is added only when its contact id differs from the last added one. The
				// first number of a contact is kept, and the numbers that follow it directly are
				// dropped. The field starts from 0 on each call.
				if (con_id!=this.con_id) 
				{
					
					this.con_id=con_id;

					//获取联系人头像id
					Long phone_id = phones.getLong(4);
					
					//获取联系人拼音索引
					String softkey = phones.getString(3);
					
					/**
					 * 设置要显示的联系人实体类
					 */
					ContactEntity bean = new ContactEntity();
					bean.setContact_id(con_id);
					bean.setFace_id(phone_id);
					bean.setName(name);
					bean.setNum(num);
					bean.setSoftkey(softkey);
					bean.setType(0);

					ContactBeanList.add(bean);	
				
				}

			}

			phones.close();
		}
		return ContactBeanList;
	}
	
	/**
	 * 获取字符串的首字母（大写），不是字母时返回#
	 * @param str
	 * @return
	 */
	public String getAlpha(String str) {
		String sortStr = "";
		if (str == null) {
			sortStr = "#";
		} else if (str.trim().length() == 0) {
			sortStr = "#";
		} else {
			// Only the first non-blank character counts: "  bob" gives "B", while "7up" or "张三"
			// give "#".
			char c = str.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				sortStr = (c + "").toUpperCase();
			} else {
				sortStr = "#";
			}
		}

		return sortStr;

	}
	
	/**
	 * 获取联系人头像
	 */
	public Bitmap get_image(String mIncomingNumber,Context mContext) 
	{
		Bitmap bmp_head;
		
		//生成联系人uri
		 Uri uri_contact = Uri.parse("content://com.android.contacts/data/phones/filter/" + mIncomingNumber);
		 
		 Cursor cursorContacts = mContext.getContentResolver().query(uri_contact, null, 
				 null, null, null);
		 // The query result must be non-null, since getCount is called on it directly; with
		 // several matches only the first row's contact id is used.
		 if (cursorContacts.getCount() > 0) 
		 {
			cursorContacts.moveToFirst();
			
			//获取联系人id
			long long_contactID = cursorContacts.getLong(cursorContacts.getColumnIndex("contact_id"));
			
			Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, long_contactID);
			
			 //直接得到InputStream
			 InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
					mContext.getContentResolver(), uri);
			 
			 //bitmap
			 bmp_head = BitmapFactory.decodeStream(input);	
		}else 
		{
			bmp_head=null;
		}
		 
		 // The cursor is closed on both the found and not-found paths before returning.
		 cursorContacts.close();
		 
		 return bmp_head;
	}
}
