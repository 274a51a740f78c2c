package com.welnorix.android.gallerylibrary;

public final class R {
    public static final class attr {
        public static final int debug=0x7f01006f;
        public static final int detail_fallback=0x7f010071;
        public static final int thumb_fallback=0x7f010148;
        public static final int thumbs_marginHeight=0x7f010149;
        public static final int thumbs_marginWidth=0x7f01014a;
        public static final int thumbs_outlineColor=0x7f01014b;
        public static final int thumbs_outlineWidth=0x7f01014c;
        public static final int thumbs_size=0x7f01014d;
        public static final int thumbsbar_background=0x7f01014e;
        public static final int thumbsbar_paddingBottom=0x7f01014f;
        public static final int thumbsbar_paddingLeft=0x7f010150;
        public static final int thumbsbar_paddingRight=0x7f010151;
        public static final int thumbsbar_paddingTop=0x7f010152;
        public static final int thumbsbar_visible=0x7f010153;

        public static final int state_indicated=0x7f010119;

        public static final int hitRectBottom=0x7f01009e;

        public static final int hitRectLeft=0x7f01009f;

        public static final int hitRectRight=0x7f0100a0;

        public static final int hitRectTop=0x7f0100a1;

        public static final int indicatorLayout=0x7f0100ab;

        public static final int imageWidth=0x7f0100a9;
        public static final int minMargins=0x7f0100d2;
        public static final int paddingLeft=0x7f0100dd;
        public static final int paddingRight=0x7f0100de;
        public static final int placeHolderRes=0x7f0100e9;
        public static final int scaleType=0x7f0100fd;
        public static final int scaleTypePlaceHolder=0x7f0100fe;

    }
    /**
     * Attribute arrays and the offsets of each attribute inside them.
     */
    public static final class styleable {
        /**
         * Attributes that can be used with a GalleryIndicatorView.
         */
        public static final int[] GalleryIndicatorView = {
            0x7f01009e, 0x7f01009f, 0x7f0100a0, 0x7f0100a1,
            0x7f0100ab, 0x7f010119
        };
        public static final int GalleryIndicatorView_hitRectBottom = 0;
        public static final int GalleryIndicatorView_hitRectLeft = 1;
        public static final int GalleryIndicatorView_hitRectRight = 2;
        public static final int GalleryIndicatorView_hitRectTop = 3;
        public static final int GalleryIndicatorView_indicatorLayout = 4;
        /**
         * Attributes that can be used with an ImageGallery.
         */
        public static final int[] ImageGallery = {
            0x7f010071, 0x7f010148, 0x7f010149, 0x7f01014a,
            0x7f01014b, 0x7f01014c, 0x7f01014d, 0x7f01014e,
            0x7f01014f, 0x7f010150, 0x7f010151, 0x7f010152,
            0x7f010153
        };
        public static final int ImageGallery_detail_fallback = 0;
        public static final int ImageGallery_thumb_fallback = 1;
        public static final int ImageGallery_thumbs_marginHeight = 2;
        public static final int ImageGallery_thumbs_marginWidth = 3;
        public static final int ImageGallery_thumbs_outlineColor = 4;
        public static final int ImageGallery_thumbs_outlineWidth = 5;
        public static final int ImageGallery_thumbs_size = 6;
        public static final int ImageGallery_thumbsbar_background = 7;
        public static final int ImageGallery_thumbsbar_paddingBottom = 8;
        public static final int ImageGallery_thumbsbar_paddingLeft = 9;
        public static final int ImageGallery_thumbsbar_paddingRight = 10;
        public static final int ImageGallery_thumbsbar_paddingTop = 11;
        public static final int ImageGallery_thumbsbar_visible = 12;

        /**
         * Attributes that can be used with an ImageSliderView.
         */
        public static final int[] ImageSliderView = {
            0x7f01006f, 0x7f0100a9, 0x7f0100d2, 0x7f0100dd,
            0x7f0100de, 0x7f0100e9, 0x7f0100fd, 0x7f0100fe
        };
        public static final int ImageSliderView_debug = 0;
        public static final int ImageSliderView_imageWidth = 1;
        public static final int ImageSliderView_minMargins = 2;
        public static final int ImageSliderView_paddingLeft = 3;
        public static final int ImageSliderView_paddingRight = 4;
        public static final int ImageSliderView_placeHolderRes = 5;
        public static final int ImageSliderView_scaleType = 6;
        public static final int ImageSliderView_scaleTypePlaceHolder = 7;
        public static final int GalleryIndicatorView_state_indicated = 5;
    }
    public static final class drawable {
        public static final int indicator_active=0x7f08010d;
        public static final int indicator_inactive=0x7f08010e;
        public static final int selector_gallery_indicator=0x7f08013f;
    }
    public static final class layout {
        public static final int image_gallery=0x7f0b0050;
        public static final int snippet_gallery_detailview=0x7f0b0089;
        public static final int snippet_image_slider_item=0x7f0b008b;
        public static final int snippet_indicator=0x7f0b008c;
        public static final int snippet_thumbnail=0x7f0b008d;
    }
    public static final class id {
        public static final int fl_not_ready=0x7f090088;
        public static final int gallery_root=0x7f09008a;
        public static final int imageViewTouch=0x7f0900aa;
        public static final int fitXY = 0x7f090083;
        public static final int fitCenter = 0x7f090080;
        public static final int fitEnd = 0x7f090081;
        public static final int fitStart = 0x7f090082;
        public static final int center = 0x7f090025;
        public static final int centerCrop = 0x7f090026;
        public static final int centerInside = 0x7f090027;
        public static final int matrix = 0x7f090101;
        public static final int ll_zoom_container = 0x7f0900fe;
        public static final int iv_sliderItem=0x7f0900c8;
        public static final int iv_thumb=0x7f0900c9;
        public static final int ll_thumb_container=0x7f0900fd;
        public static final int pager_detailview=0x7f09011e;
        public static final int pb_sliderItem=0x7f090124;
        public static final int pb_thumbnail=0x7f090125;
        public static final int pb_zoom=0x7f090126;
        public static final int scrollview_thumbnails=0x7f09014e;
        public static final int thumbnail_container=0x7f090192;
        public static final int thumbContainer=0x7f090191;
        public static final int rl_sliderItem = 0x7f090142;
        public static final int progressBar1 = 0x7f09012d;
        public static final int match_parent = 0x7f090100;
    }
}
