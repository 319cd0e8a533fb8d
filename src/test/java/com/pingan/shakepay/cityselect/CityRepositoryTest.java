/*
 * Opens CityRepository on the Robolectric application and checks four things: the province list, a
 * substring search over province names, the cities of one province, and a substring search limited
 * to that province. Names are compared in the order the repository returns them.
 */
package com.pingan.shakepay.cityselect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pingan.shakepay.model.City;
import com.pingan.shakepay.model.Province;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityRepositoryTest
{
	@Test
	public void listsProvincesTheirCitiesAndFindsByPartOfAName()
	{
		CityRepository repository = CityRepository.open(RuntimeEnvironment.getApplication());

		List provinces = repository.queryProvinces();
		// These are fixed expectations on the repository's data, so a change to that data changes
		// the expected count and lists.
		assertEquals(34, provinces.size());
		assertEquals("北京市", ((Province) provinces.get(0)).getName());
		assertEquals("[内蒙古自治区, 广西壮族自治区, 西藏自治区, 宁夏回族自治区, 新疆维吾尔自治区]", names(repository.searchProvinces("自治区")));

		assertEquals("[东城区, 西城区, 朝阳区, 海淀区]", names(repository.queryCitiesByProvince("北京市")));
		assertEquals("[西城区]", names(repository.searchCities("北京市", "西")));
	}

	/**
	 * The raw lists hold either City or Province items; anything that is not a City is cast to
	 * Province, so another type would throw ClassCastException.
	 */
	private static String names(List items)
	{
		List<String> names = new ArrayList<String>();
		for (Object item : items)
			names.add(item instanceof City ? ((City) item).getName() : ((Province) item).getName());
		return names.toString();
	}
}
