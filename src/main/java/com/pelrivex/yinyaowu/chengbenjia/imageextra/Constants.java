/*
 * Holds fixed values shared across the app: a list of image URL strings, a pair of string keys
 * grouped under Extra, and a developer-mode switch grouped under Config. Everything is static and
 * final, and the class cannot be instantiated, so callers read the values directly.
 */
package com.pelrivex.yinyaowu.chengbenjia.imageextra;

/**
 * 常量
 */
public final class Constants {

	/**
	 * Entries repeat on purpose or by copy, and order is kept exactly as written, so a caller
	 * indexing by position gets the same URL each time. The last two entries are not ordinary
	 * image links like the rest.
	 */
	public static final String[] IMAGES = new String[] {
			
			"http://img.pconline.com.cn/images/upload/upc/tx/wallpaper/1306/04/c1/21655969_1370338749237.jpg",
			"http://gz.sese.com.cn/share/upload/20151117/0bf7affd-549d-476d-aed3-bb2bd354433b.jpg",
			"http://img.pconline.com.cn/images/upload/upc/tx/wallpaper/1306/04/c1/21655969_1370338749237.jpg",
			"http://g.hiphotos.baidu.com/zhidao/pic/item/9e3df8dcd100baa1cba3cf5a4610b912c9fc2e47.jpg",
			"http://img.pconline.com.cn/images/upload/upc/tx/wallpaper/1306/04/c1/21655969_1370338749237.jpg",
			"http://gz.sese.com.cn/share/upload/20151117/0bf7affd-549d-476d-aed3-bb2bd354433b.jpg",
			"http://img.pconline.com.cn/images/upload/upc/tx/wallpaper/1306/04/c1/21655969_1370338749237.jpg",
			"http://gz.sese.com.cn/share/upload/20151117/0bf7affd-549d-476d-aed3-bb2bd354433b.jpg",
			"http://g.hiphotos.baidu.com/zhidao/pic/item/9e3df8dcd100baa1cba3cf5a4610b912c9fc2e47.jpg",
			"http://gz.sese.com.cn/share/upload/20151117/0bf7affd-549d-476d-aed3-bb2bd354433b.jpg",
			"http://img.pconline.com.cn/images/upload/upc/tx/wallpaper/1306/04/c1/21655969_1370338749237.jpg",
			"http://gz.sese.com.cn/share/upload/20151117/0bf7affd-549d-476d-aed3-bb2bd354433b.jpg",
			"http://g.hiphotos.baidu.com/zhidao/pic/item/9e3df8dcd100baa1cba3cf5a4610b912c9fc2e47.jpg",
			"http://gz.sese.com.cn/share/upload/20151117/0bf7affd-549d-476d-aed3-bb2bd354433b.jpg",
			"http://img.pconline.com.cn/images/upload/upc/tx/wallpaper/1306/04/c1/21655969_1370338749237.jpg",
			"http://gz.sese.com.cn/share/upload/20151117/0bf7affd-549d-476d-aed3-bb2bd354433b.jpg",
			"http://image.fvideo.cn/uploadfile/2012/03/15/20120315110710016.jpg",	
			"http://img.pconline.com.cn/images/upload/upc/tx/wallpaper/1306/04/c1/21655969_1370338749237.jpg",
			"http://image.fvideo.cn/uploadfile/2012/03/15/20120315110710016.jpg",	
			"http://image.fvideo.cn/uploadfile/2012/03/15/20120315110710016.jpg",	
			"http://img.pconline.com.cn/images/upload/upc/tx/wallpaper/1306/04/c1/21655969_1370338749237.jpg",
			"http://image.fvideo.cn/uploadfile/2012/03/15/20120315110710016.jpg",	
			"http://image.fvideo.cn/uploadfile/2012/03/15/20120315110710016.jpg",	
			"http://img.pconline.com.cn/images/upload/upc/tx/wallpaper/1306/04/c1/21655969_1370338749237.jpg",
			"http://image.fvideo.cn/uploadfile/2012/03/15/20120315110710016.jpg",	
			"", 
			"http://wrong.site.com/corruptedLink"
	};

	/**
	 * The private constructor stops anyone from creating instances, since the class only carries
	 * static values.
	 */
	private Constants() {
	}

	/**
	 * The two key strings differ, so both can be stored in the same map or bundle without one
	 * overwriting the other.
	 */
	public static class Extra {
		public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}

	public static class Config {
		/**
		 * This is a compile-time constant set to false, so the Java compiler can drop any code
		 * guarded by a check on it.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}
}
