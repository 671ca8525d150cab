/*
 * Result envelope whose data holds a list of FilterData items, beside the base status fields.
 */
package com.teltalix.network.res;

import com.teltalix.network.BaseResponse;
import com.teltalix.widget.filterview.FilterData;

import java.util.List;

public class SubjectResponse extends BaseResponse{
    public List<FilterData> data;
}
