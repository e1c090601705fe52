/*
 * One media-store folder as BucketAdapter builds it: id, display name, parent path, newest image
 * date, image count and the image shown as its thumbnail.
 */
package ru.dalvalia.android.collage.gallery;

class Bucket {
	
	final BucketListFragment fragment;

	Long bucketId;
	String name;
	String date;
	String path;
	int count;
	ImageInfo firstImage;

	//----------------------------------------------------------------------------------------------------------------//
	Bucket(BucketListFragment f) {
		super();
		fragment = f;
	}//Bucket
	
}//Bucket

//--------------------------------------------------------------------------------------------------------------------//
