/*
 * Groups one ColumnContentDto, one WishDto, one PerformDto and one CurriculumDto into a single
 * object. Each slot starts as null and is set on its own, so a reader must null-check every
 * getter. Nothing ties the four values together.
 */
package com.iflytek.zhdj.domain;

public class TodayBean {

    private ColumnContentDto columnContentDto;

    private WishDto wishDto;

    private PerformDto performDto;
    
    private CurriculumDto curriculumDto;

    public void setColumnContentDto(ColumnContentDto columnContentDto) {
        this.columnContentDto = columnContentDto;
    }

    public ColumnContentDto getColumnContentDto() {
        return this.columnContentDto;
    }

    public void setWishDto(WishDto wishDto) {
        this.wishDto = wishDto;
    }

    public WishDto getWishDto() {
        return this.wishDto;
    }

    public void setPerformDto(PerformDto performDto) {
        this.performDto = performDto;
    }

    public PerformDto getPerformDto() {
        return this.performDto;
    }

	public CurriculumDto getCurriculumDto() {
		return curriculumDto;
	}

	public void setCurriculumDto(CurriculumDto curriculumDto) {
		this.curriculumDto = curriculumDto;
	}


}
