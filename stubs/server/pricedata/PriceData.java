/*
 * Stand-in for the price-data API server (test support, not part of the app).
 * Holds the data read from pricedata.json and computes the answer of each API call
 * from that data and the call's parameters.
 */
package pricedata;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor parses the JSON once into insertion-ordered maps of brands, makers, series with
 * their models, provinces, cities and dealers, resolving ids to objects in that order. Each
 * dealer's "sells" entry yields one Offer per on-sale model of the series. Its discount is scaled
 * by msrp over the series' cheapest (off 1, msrp 15 against 10 gives 1.5), and its date is one day
 * earlier per model. The call methods only read this state, filter, sort and page it, and most
 * wrap the answer under "data". page(String) renders the HTML behind the offer and news links.
 */
final class PriceData {

	/** Reads objects as maps, arrays as lists and numbers as Double; writes whole numbers without ".0". */
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls()
			.registerTypeAdapter(Double.class, (JsonSerializer<Double>) (d, type, c) ->
					new JsonPrimitive(d == Math.rint(d) ? (Number) d.longValue() : d))
			.create();

	static final class Brand {
		String id, name, letter;
	}

	static final class Maker {
		String id, name;
		Brand brand;
	}

	static final class Series {
		String cid, name;
		Maker maker;
		int level, country, pailiang, priceIdx;
		boolean hot;
		int[] pics;
		Map<String, Object> raw;
		List<Model> models = new ArrayList<Model>();
	}

	static final class Model {
		String pid, year, name, pailiang, gearbox, kw;
		double msrp, price;
		boolean sale;
		Series series;

		String fullName() {
			return year + " " + name;
		}
	}

	static final class Dealer {
		String id, nick, name, tel, addr, prov, city;
		double lon, lat;
		int co, type;
		List<Brand> brands = new ArrayList<Brand>();
		List<Offer> offers = new ArrayList<Offer>();
		List<String[]> ownNews = new ArrayList<String[]>(); // title, date
		List<String[]> news = new ArrayList<String[]>(); // title, date, url, newest first
	}

	/** One on-sale model a dealer sells, with its price and offer. */
	static final class Offer {
		Dealer dealer;
		Model model;
		double discount;
		int cu, days, jin;
		String date, yugou;

		double salePrice() {
			return round(model.msrp - discount);
		}

		String signid() {
			return dealer.id + model.pid;
		}
	}

	final String base;
	final List<String> levels = new ArrayList<String>();
	final List<String> countries = new ArrayList<String>();
	final Map<String, Brand> brands = new LinkedHashMap<String, Brand>();
	final Map<String, Maker> makers = new LinkedHashMap<String, Maker>();
	final Map<String, Series> series = new LinkedHashMap<String, Series>();
	final Map<String, Model> models = new LinkedHashMap<String, Model>();
	final Map<String, String> provinces = new LinkedHashMap<String, String>();
	final Map<String, String[]> cities = new LinkedHashMap<String, String[]>(); // id -> name, province id
	final Map<String, Dealer> dealers = new LinkedHashMap<String, Dealer>();
	final List<Offer> offers = new ArrayList<Offer>();
	List<Object> paramGroups;
	List<Object> versions;

	@SuppressWarnings("unchecked")
	PriceData(String jsonText, String base) {
		this.base = base;
		Map<String, Object> root = (Map<String, Object>) GSON.fromJson(jsonText, Object.class);
		for (Object o : list(root.get("levels")))
			levels.add((String) o);
		for (Object o : list(root.get("countries")))
			countries.add((String) o);
		for (Object o : list(root.get("brands"))) {
			Map<String, Object> m = (Map<String, Object>) o;
			Brand b = new Brand();
			b.id = str(m.get("id"));
			b.name = str(m.get("name"));
			b.letter = str(m.get("letter"));
			brands.put(b.id, b);
		}
		for (Object o : list(root.get("makers"))) {
			Map<String, Object> m = (Map<String, Object>) o;
			Maker k = new Maker();
			k.id = str(m.get("id"));
			k.name = str(m.get("name"));
			k.brand = brands.get(str(m.get("brand")));
			makers.put(k.id, k);
		}
		List<Object> fields = list(root.get("modelFields"));
		for (Object o : list(root.get("series"))) {
			Map<String, Object> m = (Map<String, Object>) o;
			Series s = new Series();
			s.raw = m;
			s.cid = str(m.get("cid"));
			s.name = str(m.get("name"));
			s.maker = makers.get(str(m.get("maker")));
			s.level = num(m.get("level"));
			s.country = num(m.get("country"));
			s.pailiang = num(m.get("pailiang"));
			s.priceIdx = num(m.get("priceIdx"));
			s.hot = num(m.get("hot")) == 1;
			List<Object> pics = list(m.get("pics"));
			s.pics = new int[pics.size()];
			for (int i = 0; i < s.pics.length; i++)
				s.pics[i] = num(pics.get(i));
			for (Object row : list(m.get("models"))) {
				List<Object> r = list(row);
				Map<String, Object> f = new LinkedHashMap<String, Object>();
				for (int i = 0; i < fields.size(); i++)
					f.put((String) fields.get(i), r.get(i));
				Model d = new Model();
				d.pid = str(f.get("pid"));
				d.year = str(f.get("year"));
				d.name = str(f.get("name"));
				d.msrp = ((Number) f.get("msrp")).doubleValue();
				d.price = ((Number) f.get("price")).doubleValue();
				d.pailiang = str(f.get("pailiang"));
				d.gearbox = str(f.get("gearbox"));
				d.kw = str(f.get("kw"));
				d.sale = num(f.get("sale")) == 1;
				d.series = s;
				s.models.add(d);
				models.put(d.pid, d);
			}
			series.put(s.cid, s);
		}
		for (Object o : list(root.get("provinces"))) {
			Map<String, Object> m = (Map<String, Object>) o;
			String pid = str(m.get("id"));
			provinces.put(pid, str(m.get("name")));
			for (Object c : list(m.get("cities"))) {
				List<Object> cl = list(c);
				cities.put(str(cl.get(0)), new String[] { str(cl.get(1)), pid });
			}
		}
		for (Object o : list(root.get("dealers"))) {
			Map<String, Object> m = (Map<String, Object>) o;
			Dealer d = new Dealer();
			d.id = str(m.get("id"));
			d.nick = str(m.get("nick"));
			d.name = str(m.get("name"));
			d.tel = str(m.get("tel"));
			d.addr = str(m.get("addr"));
			d.lon = ((Number) m.get("lon")).doubleValue();
			d.lat = ((Number) m.get("lat")).doubleValue();
			d.co = num(m.get("co"));
			d.type = num(m.get("type"));
			d.prov = str(m.get("prov"));
			d.city = str(m.get("city"));
			for (Object b : list(m.get("brands")))
				d.brands.add(brands.get(str(b)));
			for (Object so : list(m.get("sells"))) {
				Map<String, Object> sm = (Map<String, Object>) so;
				Series s = series.get(str(sm.get("cid")));
				double off = ((Number) sm.get("off")).doubleValue();
				double min = Double.MAX_VALUE;
				for (Model md : s.models)
					if (md.sale)
						min = Math.min(min, md.msrp);
				LocalDate date = LocalDate.parse(str(sm.get("date")));
				int k = 0;
				for (Model md : s.models) {
					if (!md.sale)
						continue;
					Offer f = new Offer();
					f.dealer = d;
					f.model = md;
					f.discount = round(off * md.msrp / min);
					f.cu = num(sm.get("cu"));
					f.days = num(sm.get("days"));
					f.jin = num(sm.get("jin"));
					f.yugou = str(sm.get("yugou"));
					f.date = date.minusDays(k++).toString();
					d.offers.add(f);
					offers.add(f);
				}
			}
			List<Object> own = list(m.get("news"));
			for (int i = 0; i < own.size(); i++) {
				Map<String, Object> nm = (Map<String, Object>) own.get(i);
				d.ownNews.add(new String[] { str(nm.get("title")), str(nm.get("date")) });
				d.news.add(new String[] { str(nm.get("title")), str(nm.get("date")), base + "/page/news/" + d.id + "/" + i + ".html" });
			}
			for (Offer f : d.offers)
				if (f.cu == 1)
					d.news.add(new String[] { offerTitle(f), f.date, offerUrl(f) });
			Collections.sort(d.news, new Comparator<String[]>() {
				public int compare(String[] a, String[] b) {
					return b[1].compareTo(a[1]);
				}
			});
			dealers.put(d.id, d);
		}
		paramGroups = list(root.get("paramGroups"));
		versions = list(root.get("versions"));
	}

	// ------------------------------------------------------------------ helpers

	@SuppressWarnings("unchecked")
	static List<Object> list(Object o) {
		return o == null ? new ArrayList<Object>() : (List<Object>) o;
	}

	static String str(Object o) {
		if (o instanceof Double)
			return GSON.toJson(o);
		return o == null ? "" : o.toString();
	}

	static int num(Object o) {
		return o == null ? 0 : ((Number) o).intValue();
	}

	static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money(double v) {
		return String.format("%.2f万", v);
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> data(Object d) {
		return obj("data", d);
	}

	/** "0", empty or missing means any. */
	static boolean any(String v) {
		return v == null || v.length() == 0 || v.equals("0");
	}

	static boolean inArea(Dealer d, String prov, String city) {
		if (any(prov))
			return true;
		return d.prov.equals(prov) && (any(city) || d.city.equals(city));
	}

	static boolean ofType(Dealer d, String sellerType) {
		return any(sellerType) || String.valueOf(d.type).equals(sellerType);
	}

	static int intParam(String v, int def) {
		if (v == null)
			return def;
		try {
			int i = Integer.parseInt(v.trim());
			return i > 0 ? i : def;
		} catch (Exception e) {
			return def;
		}
	}

	static <T> List<T> page(List<T> all, String page, String pagesize, int defSize) {
		int p = intParam(page, 1), n = intParam(pagesize, defSize);
		int from = Math.min(all.size(), (p - 1) * n);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + n)));
	}

	static List<String> ids(String v) {
		List<String> l = new ArrayList<String>();
		if (v != null)
			for (String s : v.split(","))
				if (s.trim().length() > 0)
					l.add(s.trim());
		return l;
	}

	String seriesPic(Series s) {
		return base + "/img/series/" + s.cid + ".jpg";
	}

	String modelPic(Model m) {
		return base + "/img/prd/" + m.pid + ".jpg";
	}

	String offerUrl(Offer f) {
		return base + "/page/offer/" + f.dealer.id + "/" + f.model.pid + ".html";
	}

	static String offerTitle(Offer f) {
		return f.model.series.name + " " + f.model.fullName() + " 直降" + money(f.discount);
	}

	String priceRange(Series s) {
		double min = Double.MAX_VALUE, max = 0;
		for (Model m : s.models)
			if (m.sale) {
				min = Math.min(min, m.msrp);
				max = Math.max(max, m.msrp);
			}
		if (max == 0)
			return "暂无报价";
		if (min == max)
			return String.format("%.2f", min);
		return String.format("%.2f-%.2f", min, max); // 车系价格不带"万": series_message 自己加
	}

	int picNum(Series s) {
		int n = 0;
		for (int p : s.pics)
			n += p;
		return n;
	}

	String levelName(Series s) {
		return levels.get(s.level - 1);
	}

	Map<String, Object> seriesItem(Series s, String priceKey) {
		return obj("cid", s.cid, "name", s.name, priceKey, priceRange(s), "picNum", String.valueOf(picNum(s)), "type", levelName(s));
	}

	String signname(Dealer d) {
		StringBuilder b = new StringBuilder();
		for (Brand br : d.brands)
			b.append(b.length() > 0 ? " " : "").append(br.name);
		return b.toString();
	}

	Map<String, Object> dealerItem(Dealer d) {
		return obj("id", d.id, "sellernick", d.nick, "sellername", d.name, "telephone", d.tel, "address", d.addr,
				"jingdu", d.lon, "weidu", d.lat, "costatus", d.co, "isbrand", d.type == 1 ? 1 : 0,
				"pic", base + "/img/seller/" + d.id + ".jpg", "signname", signname(d));
	}

	static Map<String, Object> priceItem(Offer f) {
		String sale = money(f.salePrice());
		return obj("cu", f.cu, "saleprice", sale, "price", sale, "msrp", money(f.model.msrp), "youhui", money(f.discount),
				"time", String.valueOf(f.cu == 1 ? f.days : 0), "yugou", f.cu == 1 ? f.yugou : "");
	}

	static Map<String, Object> newsItem(Offer f) {
		return obj("title", f.cu == 1 ? offerTitle(f) : "");
	}

	/** Models grouped by a key, in the order the keys first appear. */
	static Map<String, List<Model>> group(List<Model> models, boolean byYear) {
		Map<String, List<Model>> g = new LinkedHashMap<String, List<Model>>();
		for (Model m : models) {
			String k = byYear ? m.year : m.pailiang + " " + m.gearbox;
			if (!g.containsKey(k))
				g.put(k, new ArrayList<Model>());
			g.get(k).add(m);
		}
		return g;
	}

	static List<Model> onSale(Series s) {
		List<Model> l = new ArrayList<Model>();
		for (Model m : s.models)
			if (m.sale)
				l.add(m);
		return l;
	}

	static Offer offerOf(Dealer d, String pid) {
		for (Offer f : d.offers)
			if (f.model.pid.equals(pid))
				return f;
		return null;
	}

	static boolean sellsSeries(Dealer d, Series s) {
		return firstOffer(d, s) != null;
	}

	/** A model's parameter values, by the keys paramGroups names. */
	Map<String, String> params(Model m) {
		Map<String, String> v = new LinkedHashMap<String, String>();
		Series s = m.series;
		for (Map.Entry<String, Object> e : s.raw.entrySet())
			if (e.getValue() instanceof String)
				v.put(e.getKey(), (String) e.getValue());
		v.put("msrp", money(m.msrp));
		v.put("maker", s.maker.name);
		v.put("brand", s.maker.brand.name);
		v.put("level", levelName(s));
		v.put("country", countries.get(s.country - 1));
		v.put("year", m.year);
		v.put("pailiang", m.pailiang);
		v.put("kw", m.kw);
		v.put("gearbox", m.gearbox);
		return v;
	}

	// ------------------------------------------------------------------ the calls

	/** 1. api=mobile.price_v3.brand: brands by first letter. */
	Object brand(Map<String, String> q) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		for (char c = 'A'; c <= 'Z'; c++) {
			List<Object> l = new ArrayList<Object>();
			for (Brand b : brands.values())
				if (b.letter.equals("" + c))
					l.add(obj("logoid", b.id, "logoname", b.name, "alfa", b.letter, "imgurl", base + "/img/logo/" + b.id + ".png"));
			if (!l.isEmpty())
				d.put("" + c, l);
		}
		return data(d);
	}

	/** 2. api=mobile.price_v3.cateList&sid: a brand's series by maker; sid=0: hot series, flat. */
	Object cateList(Map<String, String> q) {
		String sid = q.get("sid");
		if ("0".equals(sid)) {
			List<Object> l = new ArrayList<Object>();
			for (Series s : series.values())
				if (s.hot)
					l.add(seriesItem(s, "price"));
			return data(l);
		}
		List<Object> groups = new ArrayList<Object>();
		Brand b = brands.get(sid);
		if (b != null)
			for (Maker k : makers.values()) {
				if (k.brand != b)
					continue;
				List<Object> l = new ArrayList<Object>();
				for (Series s : series.values())
					if (s.maker == k)
						l.add(seriesItem(s, "price"));
				if (!l.isEmpty())
					groups.add(obj("id", k.id, "name", k.name, "catelist", l));
			}
		return data(data(groups));
	}

	/** 3. api=mobile.price_v3.prdListByYear&cid: on-sale models of a series by year. */
	Object prdListByYear(Map<String, String> q) {
		List<Object> l = new ArrayList<Object>();
		Series s = series.get(q.get("cid"));
		if (s != null)
			for (Map.Entry<String, List<Model>> e : group(onSale(s), true).entrySet()) {
				List<Object> ml = new ArrayList<Object>();
				for (Model m : e.getValue())
					ml.add(obj("pid", m.pid, "price", money(m.msrp), "prdname", m.name));
				l.add(obj("name", e.getKey(), "list", ml));
			}
		return data(obj("prdlist", l));
	}

	/** 4. api=mobile.price_v3.select&price&type&nation&pailiang&page&pagesize: series matching the filters. */
	Object select(Map<String, String> q) {
		List<Series> hits = new ArrayList<Series>();
		int pnum = 0;
		for (Series s : series.values())
			if (match(q.get("price"), s.priceIdx) && match(q.get("type"), s.level)
					&& match(q.get("nation"), s.country) && match(q.get("pailiang"), s.pailiang)) {
				hits.add(s);
				pnum += onSale(s).size();
			}
		List<Object> l = new ArrayList<Object>();
		for (Series s : page(hits, q.get("page"), q.get("pagesize"), 10))
			l.add(seriesItem(s, "price"));
		return data(obj("cnum", hits.size(), "pnum", pnum, "list", l));
	}

	/** A filter is the 1-based indexes of the chosen entries written one after another; "0" is any. */
	static boolean match(String filter, int index) {
		return any(filter) || filter.indexOf(Character.forDigit(index, 10)) >= 0;
	}

	/** 5. api=mobile.price_v3.version&v: is there a newer version than v. */
	@SuppressWarnings("unchecked")
	Object version(Map<String, String> q) {
		Map<String, Object> latest = null;
		for (Object o : versions) {
			Map<String, Object> v = (Map<String, Object>) o;
			if (latest == null || compareVersions(str(v.get("version")), str(latest.get("version"))) > 0)
				latest = v;
		}
		String v = q.get("v");
		String ver = str(latest.get("version"));
		String download = latest.get("download") == null ? "" : base + str(latest.get("download"));
		if (v == null || v.trim().length() == 0)
			return data(obj("code", 0, "message", "缺少版本号", "version", ver, "notification", "", "download", "", "date", ""));
		if (compareVersions(ver, v) > 0)
			return data(obj("code", 1, "message", "发现新版本" + ver, "version", ver, "notification", str(latest.get("notes")),
					"download", download, "date", str(latest.get("date"))));
		return data(obj("code", 0, "message", "已是最新版本", "version", ver, "notification", "", "download", "", "date", ""));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int u = i < x.length ? intParam(x[i], 0) : 0, w = i < y.length ? intParam(y[i], 0) : 0;
			if (u != w)
				return u < w ? -1 : 1;
		}
		return 0;
	}

	/** 7. api=mobile.price_v3.pic&cid&typeid&page&pagesize: photos of a series and type. */
	Object pic(Map<String, String> q) {
		List<Object> all = new ArrayList<Object>();
		Series s = series.get(q.get("cid"));
		int type = intParam(q.get("typeid"), 0);
		if (s != null && type >= 1 && type <= s.pics.length)
			for (int k = 1; k <= s.pics[type - 1]; k++) {
				String p = base + "/img/pic/" + s.cid + "/" + type + "/" + k;
				all.add(obj("pic_small", p + "_s.jpg", "pic_large", p + "_l.jpg"));
			}
		return data(obj("list", page(all, q.get("page"), q.get("pagesize"), 21)));
	}

	/** 8. prdPriceSeller type=1 &cid: on-sale models by displacement and gearbox. */
	Object prdList(Map<String, String> q) {
		List<Object> l = new ArrayList<Object>();
		Series s = series.get(q.get("cid"));
		if (s != null)
			for (List<Model> g : group(onSale(s), false).values()) {
				List<Object> ml = new ArrayList<Object>();
				for (Model m : g)
					ml.add(obj("id", m.pid, "name", m.fullName(), "msrp", money(m.msrp), "sellprice", money(m.price)));
				Model m = g.get(0);
				l.add(obj("title", m.pailiang + " " + m.gearbox, "pailiang", m.pailiang, "biansuxiang", m.gearbox, "list", ml));
			}
		return data(l);
	}

	/** 9. prdPriceSeller type=2: price-cut offers, filtered by sid/cid/pid and area, sorted, paged. */
	Object jiangjia(Map<String, String> q) {
		final String sid = q.get("sid"), cid = q.get("cid"), pid = q.get("pid");
		List<Offer> hits = new ArrayList<Offer>();
		for (Offer f : offers) {
			if (f.cu != 1 || !inArea(f.dealer, q.get("province"), q.get("city")))
				continue;
			Model m = f.model;
			boolean hit;
			if (!any(pid))
				hit = m.pid.equals(pid);
			else if (!any(cid))
				hit = m.series.cid.equals(cid);
			else
				hit = any(sid) || m.series.maker.brand.id.equals(sid);
			if (hit)
				hits.add(f);
		}
		final int sort = intParam(q.get("sort"), 1);
		Collections.sort(hits, new Comparator<Offer>() {
			public int compare(Offer a, Offer b) {
				int c;
				if (sort == 2)
					c = Double.compare(a.discount, b.discount);
				else if (sort == 3)
					c = Double.compare(b.salePrice(), a.salePrice());
				else if (sort == 4)
					c = b.date.compareTo(a.date);
				else
					c = Double.compare(b.discount, a.discount);
				return c != 0 ? c : a.signid().compareTo(b.signid());
			}
		});
		List<Object> l = new ArrayList<Object>();
		for (Offer f : page(hits, q.get("page"), q.get("pagesize"), 15)) {
			Model m = f.model;
			Dealer d = f.dealer;
			l.add(obj("signid", f.signid(), "catesubclass", m.series.cid, "catesub_name", m.series.name, "prdid", m.pid,
					"prdname", m.fullName(), "msrp", money(m.msrp), "amount", money(f.discount), "saleprice", money(f.salePrice()),
					"remaining_time", String.valueOf(f.days), "prdpic", modelPic(m), "sellerid", d.id, "sellername", d.nick,
					"provinceName", provinces.get(d.prov), "cityName", cities.get(d.city)[0], "telphone", d.tel,
					"detail_url", offerUrl(f)));
		}
		return data(obj("list", l));
	}

	/** 10. prdPriceSeller type=3 &cid&city&province&sellerType: dealers of a series, biggest cut first. */
	Object seriesSeller(Map<String, String> q) {
		Series s = series.get(q.get("cid"));
		final Map<Dealer, double[]> best = new LinkedHashMap<Dealer, double[]>(); // lowest price, biggest cut
		for (Offer f : offers)
			if (f.model.series == s && ofType(f.dealer, q.get("sellerType")) && inArea(f.dealer, q.get("province"), q.get("city"))) {
				double[] b = best.get(f.dealer);
				if (b == null)
					best.put(f.dealer, b = new double[] { Double.MAX_VALUE, 0 });
				b[0] = Math.min(b[0], f.salePrice());
				b[1] = Math.max(b[1], f.discount);
			}
		List<Dealer> ds = new ArrayList<Dealer>(best.keySet());
		Collections.sort(ds, new Comparator<Dealer>() {
			public int compare(Dealer a, Dealer b) {
				return Double.compare(best.get(b)[1], best.get(a)[1]);
			}
		});
		List<Object> l = new ArrayList<Object>();
		for (Dealer d : ds) {
			Map<String, Object> item = dealerItem(d);
			item.put("price", money(best.get(d)[0]));
			l.add(item);
		}
		return data(obj("list", l));
	}

	/** 11. prdPriceSeller type=4 &pid&city&province&sellerType&sort&jingdu&weidu: dealers' prices of a model. */
	Object prdPrice(Map<String, String> q) {
		List<Offer> hits = new ArrayList<Offer>();
		for (Offer f : offers)
			if (f.model.pid.equals(q.get("pid")) && ofType(f.dealer, q.get("sellerType")) && inArea(f.dealer, q.get("province"), q.get("city")))
				hits.add(f);
		final int sort = intParam(q.get("sort"), 1);
		final double lon = dbl(q.get("jingdu")), lat = dbl(q.get("weidu"));
		Collections.sort(hits, new Comparator<Offer>() {
			public int compare(Offer a, Offer b) {
				int c;
				if (sort == 2)
					c = Double.compare(b.discount, a.discount);
				else if (sort == 3)
					c = Double.compare(distance(a.dealer, lon, lat), distance(b.dealer, lon, lat));
				else
					c = Double.compare(a.salePrice(), b.salePrice());
				return c != 0 ? c : a.dealer.id.compareTo(b.dealer.id);
			}
		});
		List<Object> l = new ArrayList<Object>();
		for (Offer f : hits) {
			Dealer d = f.dealer;
			l.add(obj("id", d.id, "sellernick", d.nick, "telephone", d.tel, "address", d.addr, "jingdu", d.lon, "weidu", d.lat,
					"costatus", d.co, "isbrand", d.type == 1 ? 1 : 0, "news", newsItem(f), "price", priceItem(f)));
		}
		return data(obj("list", l));
	}

	static double dbl(String v) {
		try {
			return Double.parseDouble(v);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Squared degrees are enough to order by; dealers without coordinates come last. */
	static double distance(Dealer d, double lon, double lat) {
		if (d.lon == 0 || d.lat == 0)
			return Double.MAX_VALUE;
		return (d.lon - lon) * (d.lon - lon) + (d.lat - lat) * (d.lat - lat);
	}

	/** 12. prdPriceSeller type=5 &cid: all models by displacement and gearbox, with on-sale flags. */
	Object duibiPrdList(Map<String, String> q) {
		List<Object> l = new ArrayList<Object>();
		Series s = series.get(q.get("cid"));
		if (s != null)
			for (List<Model> g : group(s.models, false).values()) {
				List<Object> ml = new ArrayList<Object>();
				int noSale = 1;
				for (Model m : g) {
					ml.add(obj("id", m.pid, "name", m.fullName(), "msrp", money(m.msrp), "sale_on", m.sale ? 1 : 0, "sellprice", money(m.price)));
					if (m.sale)
						noSale = 0;
				}
				Model m = g.get(0);
				l.add(obj("pailiang", m.pailiang, "biansuxiang", m.gearbox, "no_sale_all", noSale, "title", m.pailiang + " " + m.gearbox, "list", ml));
			}
		return data(l);
	}

	/** 13. api=mobile.price_v3.collectCate&cids=a,b,: the saved series. */
	Object collectCate(Map<String, String> q) {
		List<Object> l = new ArrayList<Object>();
		for (String id : ids(q.get("cids")))
			if (series.containsKey(id))
				l.add(seriesItem(series.get(id), "msrp"));
		return data(l);
	}

	/** 14. api=mobile.price_v3.collectSeller&sid=a,b,: the saved dealers. */
	Object collectSeller(Map<String, String> q) {
		List<Object> l = new ArrayList<Object>();
		for (String id : ids(q.get("sid")))
			if (dealers.containsKey(id))
				l.add(dealerItem(dealers.get(id)));
		return data(l);
	}

	/** 15. api=mobile.price_v3.prdParam&pid: a model's parameters by group. */
	Object prdParam(Map<String, String> q) {
		List<Object> l = new ArrayList<Object>();
		Model m = models.get(q.get("pid"));
		if (m != null) {
			Map<String, String> v = params(m);
			for (Object go : paramGroups) {
				Map<String, Object> g = obj();
				List<Object> pl = new ArrayList<Object>();
				for (Object po : list(((Map<?, ?>) go).get("plist"))) {
					List<Object> p = list(po);
					pl.add(obj("title", p.get(0), "p1", value(v, p.get(1))));
				}
				g.put("title", ((Map<?, ?>) go).get("title"));
				g.put("plist", pl);
				l.add(g);
			}
		}
		return data(l);
	}

	static String value(Map<String, String> v, Object key) {
		String s = v.get(key);
		return s == null || s.length() == 0 ? "-" : s;
	}

	/** 16. api=mobile.price_v3.prdParamCompare&p1&p2: two models' parameters side by side. */
	Object prdParamCompare(Map<String, String> q) {
		List<Object> l = new ArrayList<Object>();
		Model m1 = models.get(q.get("p1")), m2 = models.get(q.get("p2"));
		if (m1 != null && m2 != null) {
			l.add(obj("img", obj("p1", modelPic(m1), "p2", modelPic(m2))));
			Map<String, String> v1 = params(m1), v2 = params(m2);
			for (Object go : paramGroups) {
				List<Object> pl = new ArrayList<Object>();
				int groupSame = 1;
				for (Object po : list(((Map<?, ?>) go).get("plist"))) {
					List<Object> p = list(po);
					String a = value(v1, p.get(1)), b = value(v2, p.get(1));
					int same = a.equals(b) ? 1 : 0;
					groupSame &= same;
					pl.add(obj("title", p.get(0), "p1", a, "p2", b, "same", same));
				}
				l.add(obj("title", ((Map<?, ?>) go).get("title"), "same", groupSame, "plist", pl));
			}
		}
		return data(l);
	}

	/** 17. api=mobile.price_v3.sellerHome&sellerid: a dealer's latest news and its series by brand. */
	Object sellerHome(Map<String, String> q) {
		Dealer d = dealers.get(q.get("sellerid"));
		List<Object> news = new ArrayList<Object>(), cats = new ArrayList<Object>();
		int more = 0;
		if (d != null) {
			for (int i = 0; i < d.news.size() && i < 5; i++)
				news.add(obj("title", d.news.get(i)[0], "url", d.news.get(i)[2]));
			more = d.news.size() > 5 ? 1 : 0;
			for (Brand b : d.brands) {
				List<Object> sl = new ArrayList<Object>();
				for (Series s : series.values()) {
					if (s.maker.brand != b || !sellsSeries(d, s))
						continue;
					double min = Double.MAX_VALUE, max = 0;
					int cu = 0;
					for (Offer f : d.offers)
						if (f.model.series == s) {
							min = Math.min(min, f.salePrice());
							max = Math.max(max, f.salePrice());
							cu |= f.cu;
						}
					sl.add(obj("id", s.cid, "name", s.name, "pic", seriesPic(s), "cuxiao", cu,
							"price", min == max ? money(min) : String.format("%.2f-%.2f万", min, max)));
				}
				if (!sl.isEmpty())
					cats.add(obj("id", b.id, "name", b.name, "list", sl));
			}
		}
		return data(obj("newsInfo", obj("more", more, "list", news), "catelist", cats));
	}

	/** 18. api=mobile.price_v3.sellerConsult&sellerid&cid: a dealer's prices of a series' models. */
	Object sellerConsult(Map<String, String> q) {
		List<Object> l = new ArrayList<Object>();
		Dealer d = dealers.get(q.get("sellerid"));
		if (d != null)
			for (Offer f : d.offers)
				if (f.model.series.cid.equals(q.get("cid")))
					l.add(obj("id", f.model.pid, "name", f.model.fullName(), "pailiang", f.model.pailiang,
							"biansuxiang", f.model.gearbox, "price", priceItem(f), "news", newsItem(f)));
		return data(l);
	}

	/** 19. api=mobile.price_v3.sellerNewsList&sellerid&page&pagesize: a dealer's news, newest first. */
	Object sellerNewsList(Map<String, String> q) {
		Dealer d = dealers.get(q.get("sellerid"));
		List<String[]> all = d == null ? new ArrayList<String[]>() : d.news;
		List<Object> l = new ArrayList<Object>();
		for (String[] n : page(all, q.get("page"), q.get("pagesize"), 15))
			l.add(obj("date", n[1], "title", n[0], "url", n[2]));
		int p = intParam(q.get("page"), 1), n = intParam(q.get("pagesize"), 15);
		return data(obj("more", p * n < all.size() ? 1 : 0, "list", l));
	}

	List<Object> sellerInfo(List<Dealer> ds) {
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; i < ds.size() && i < 5; i++)
			l.add(obj("id", ds.get(i).id, "sellername", ds.get(i).nick, "costatus", ds.get(i).co));
		return l;
	}

	/** 20. prdlistByCid type=3 &cid&province&city: a series' default model and the dealers near by. */
	Object xunjiaSeries(Map<String, String> q) {
		Series s = series.get(q.get("cid"));
		List<Dealer> ds = new ArrayList<Dealer>();
		Map<String, Object> prd = obj("id", "", "title", "");
		if (s != null) {
			List<Model> sale = onSale(s);
			if (!sale.isEmpty())
				prd = obj("id", sale.get(0).pid, "title", sale.get(0).fullName());
			for (Dealer d : dealers.values())
				if (inArea(d, q.get("province"), q.get("city")) && sellsSeries(d, s))
					ds.add(d);
		}
		return data(obj("prduct_info", prd, "seller_info", sellerInfo(ds)));
	}

	/** 21. prdlistByCid type=4 &pid&province&city: the dealers near by selling a model. */
	Object xunjiaPrd(Map<String, String> q) {
		List<Dealer> ds = new ArrayList<Dealer>();
		for (Dealer d : dealers.values())
			if (inArea(d, q.get("province"), q.get("city")) && offerOf(d, q.get("pid")) != null)
				ds.add(d);
		return data(sellerInfo(ds));
	}

	/** 22. prdlistByCid type=1 &cid (all dealers) or type=2 &sellerid&cid (one dealer): on-sale models by year. */
	Object xunjiaPrdList(Map<String, String> q, boolean ofDealer) {
		List<Object> l = new ArrayList<Object>();
		Series s = series.get(q.get("cid"));
		Dealer d = dealers.get(q.get("sellerid"));
		if (s != null && (!ofDealer || d != null)) {
			List<Model> ms = new ArrayList<Model>();
			for (Model m : onSale(s))
				if (!ofDealer || offerOf(d, m.pid) != null)
					ms.add(m);
			for (Map.Entry<String, List<Model>> e : group(ms, true).entrySet()) {
				List<Object> ml = new ArrayList<Object>();
				for (Model m : e.getValue())
					ml.add(obj("id", m.pid, "title", m.name));
				l.add(obj("name", e.getKey(), "list", ml));
			}
		}
		return data(l);
	}

	/** 23. prdlistByCid type=5 &pid&city&province&sellerType: dealers of a type selling a model. */
	Object xunjiaSellerList(Map<String, String> q) {
		List<Object> l = new ArrayList<Object>();
		for (Dealer d : dealers.values()) {
			Offer f = offerOf(d, q.get("pid"));
			if (f != null && ofType(d, q.get("sellerType")) && inArea(d, q.get("province"), q.get("city")))
				l.add(obj("id", d.id, "sellernick", d.nick, "sellername", d.name, "address", d.addr, "costatus", d.co, "jingdianjia_status", f.jin));
		}
		return data(l);
	}

	/** 24. api=mobile.price_v3.sellerPrdList&cid&sellerid: the models of a series a dealer sells. */
	Object sellerPrdList(Map<String, String> q) {
		List<Object> l = new ArrayList<Object>();
		Dealer d = dealers.get(q.get("sellerid"));
		if (d != null)
			for (Offer f : d.offers)
				if (f.model.series.cid.equals(q.get("cid")))
					l.add(obj("id", f.model.pid, "title", f.model.fullName()));
		return data(l);
	}

	/** 25. api=mobile.price_v3.sellerMessage&pid&sellerid: 1 when the dealer has an in-store price for the model. */
	Object sellerMessage(Map<String, String> q) {
		Dealer d = dealers.get(q.get("sellerid"));
		Offer f = d == null ? null : offerOf(d, q.get("pid"));
		return data(obj("status", f != null && f.jin == 1 ? 1 : 0));
	}

	/** 26. api=mobile.price_v3.order: checks an inquiry; null when it is fine, else the reason. */
	String orderError(Map<String, String> q) {
		if (!models.containsKey(q.get("pid")))
			return "请选择车型";
		if (q.get("username") == null || q.get("username").trim().length() == 0)
			return "请输入姓名";
		if (q.get("telephone") == null || q.get("telephone").trim().length() == 0)
			return "请输入手机号码";
		for (String id : ids(q.get("sellerid")))
			if (!dealers.containsKey(id))
				return "经销商不存在";
		return null;
	}

	// ------------------------------------------------------------------ pages

	static String enc(Object json) {
		return URLEncoder.encode(GSON.toJson(json), StandardCharsets.UTF_8);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String links(Dealer d, Model m) {
		StringBuilder b = new StringBuilder();
		b.append("<p><a href=\"tel://").append(enc(obj("tel", d.tel))).append("\">").append(esc(d.tel)).append("</a></p>\n");
		if (m != null)
			b.append("<p><a href=\"prd://").append(enc(obj("cid", m.series.cid, "cname", m.series.name, "pid", m.pid,
					"pname", m.fullName(), "sid", d.id, "sname", d.nick))).append("\">询底价</a></p>\n");
		else
			for (Offer f : d.offers) {
				Series s = f.model.series;
				if (f != firstOffer(d, s))
					continue;
				b.append("<p><a href=\"cat://").append(enc(obj("cid", s.cid, "cname", s.name, "pid", "", "pname", "",
						"sid", d.id, "sname", d.nick))).append("\">").append(esc(s.name)).append(" 询底价</a></p>\n");
			}
		if (d.lon != 0 && d.lat != 0)
			b.append("<p><a href=\"map://").append(enc(obj("sellername", d.nick, "address", d.addr, "brandshop", d.type == 1 ? 1 : 0,
					"costatus", d.co, "weidu", d.lat, "jingdu", d.lon, "tel", d.tel))).append("\">").append(esc(d.addr)).append("</a></p>\n");
		else
			b.append("<p>").append(esc(d.addr)).append("</p>\n");
		return b.toString();
	}

	static Offer firstOffer(Dealer d, Series s) {
		for (Offer f : d.offers)
			if (f.model.series == s)
				return f;
		return null;
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>\n<h3>"
				+ esc(title) + "</h3>\n" + body + "</body></html>\n";
	}

	/** /page/offer/{sellerid}/{pid}.html and /page/news/{sellerid}/{n}.html, or null. */
	String page(String path) {
		String[] p = path.split("/"); // "", "page", kind, sellerid, file
		if (p.length != 5 || !p[4].endsWith(".html"))
			return null;
		Dealer d = dealers.get(p[3]);
		String key = p[4].substring(0, p[4].length() - 5);
		if (d == null)
			return null;
		if (p[2].equals("offer")) {
			Offer f = offerOf(d, key);
			if (f == null)
				return null;
			StringBuilder b = new StringBuilder();
			b.append("<p>").append(esc(d.nick)).append("</p>\n");
			b.append("<p>").append(esc(f.model.series.name + " " + f.model.fullName())).append("</p>\n");
			b.append("<p>厂商指导价：").append(money(f.model.msrp)).append("</p>\n");
			b.append("<p>优惠价：").append(money(f.salePrice())).append("，降").append(money(f.discount)).append("</p>\n");
			if (f.cu == 1)
				b.append("<p>促销时间：").append(f.date).append("起，剩余").append(f.days).append("天</p>\n<p>").append(esc(f.yugou)).append("</p>\n");
			b.append(links(d, f.model));
			return html(f.cu == 1 ? offerTitle(f) : f.model.series.name + " " + f.model.fullName(), b.toString());
		}
		if (p[2].equals("news")) {
			if (!key.matches("\\d+") || Integer.parseInt(key) >= d.ownNews.size())
				return null;
			String[] news = d.ownNews.get(Integer.parseInt(key));
			return html(news[0], "<p>" + esc(d.nick) + " " + news[1] + "</p>\n" + links(d, null));
		}
		return null;
	}
}
