// Writes values/public.xml so that aapt gives every resource under src/main/res the number R.java holds.
// Usage: java build/PublicXml.java <R.java> <res dir> <out public.xml>
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class PublicXml {
	public static void main(String[] args) throws Exception {
		// Maps each R.java field, keyed "class/field", to its hex value. For example, `int
		// icon=0x7f020001;` inside `class drawable {` gives "drawable/icon" → "0x7f020001".
		Map<String, String> ids = new HashMap<>();
		// Holds the last class name seen in R.java, so each field line is keyed under the nearest
		// class above it. A field before any class line is keyed under "null/".
		String type = null;
		// The field pattern allows no spaces around '=' and captures only hex values. A field
		// written any other way is not recorded.
		Pattern cls = Pattern.compile("class (\\w+) \\{"), field = Pattern.compile("int (\\w+)=(0x[0-9a-fA-F]+);");
		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			Matcher m = cls.matcher(line);
			if (m.find()) type = m.group(1);
			m = field.matcher(line);
			if (m.find()) ids.put(type + "/" + m.group(1), m.group(2));
		}
		Set<String> defined = new TreeSet<>();
		Pattern plusId = Pattern.compile("@\\+id/([\\w.]+)");
		// Each entry under the res directory is treated as a resource folder. Sorting fixes the
		// order in which folders and files are read, since listFiles gives no order.
		File[] dirs = new File(args[1]).listFiles();
		Arrays.sort(dirs);
		for (File dir : dirs) {
			// The part of the folder name before the first '-' is the resource type. For example,
			// "values-zh" gives "values" and "drawable-hdpi" gives "drawable".
			String dirType = dir.getName().split("-")[0];
			File[] files = dir.listFiles();
			Arrays.sort(files);
			for (File f : files) {
				if (dirType.equals("values")) {
					// Skipping public.xml keeps the output of an earlier run from being read back
					// as a definition.
					if (f.getName().equals("public.xml")) continue;
					// Only direct children of the root element are visited.
					NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement().getChildNodes();
					for (int i = 0; i < nodes.getLength(); i++) {
						if (!(nodes.item(i) instanceof Element)) continue;
						Element e = (Element) nodes.item(i);
						String tag = e.getTagName(), name = e.getAttribute("name");
						// A declare-styleable adds each nested attr as "attr/name", except
						// "android:" attrs. The styleable itself is not added.
						if (tag.equals("declare-styleable")) {
							NodeList attrs = e.getElementsByTagName("attr");
							for (int j = 0; j < attrs.getLength(); j++) {
								String attr = ((Element) attrs.item(j)).getAttribute("name");
								if (!attr.startsWith("android:")) defined.add("attr/" + attr);
							}
							continue;
						}
						// `<item type="x">` counts as type x, and any "*-array" tag counts as
						// "array". Every other tag is the type itself, so `<string name="a">`
						// gives "string/a".
						if (tag.equals("item")) tag = e.getAttribute("type");
						else if (tag.endsWith("-array")) tag = "array";
						// Elements missing a name or a type are skipped.
						if (!name.isEmpty() && !tag.isEmpty()) defined.add(tag + "/" + name);
					}
				} else {
					// In every other folder, each file is one resource named by the text before
					// its first dot. For example, layout/main.xml gives "layout/main" and bg.9.png
					// under drawable gives "drawable/bg".
					defined.add(dirType + "/" + f.getName().split("\\.")[0]);
				}
				// Every XML file, values files included, is scanned for "@+id/name", and each
				// match adds an id. Id names may contain dots.
				if (f.getName().endsWith(".xml")) {
					Matcher m = plusId.matcher(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
					while (m.find()) defined.add("id/" + m.group(1));
				}
			}
		}
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (String res : defined) {
			String[] tn = res.split("/");
			// R.java turns '.' into '_', so "style/Theme.App" is looked up as "style/Theme_App".
			// The output keeps the dotted name.
			String id = ids.get(tn[0] + "/" + tn[1].replace('.', '_'));
			// Any resource with no number in R.java stops the run with exit code 1 before anything
			// is written.
			if (id == null) {
				System.err.println("PublicXml: " + res + " is defined under " + args[1] + " but has no entry in " + args[0]);
				System.exit(1);
			}
			out.append("\t<public type=\"").append(tn[0]).append("\" name=\"").append(tn[1]).append("\" id=\"").append(id).append("\"/>\n");
			// Each id also gets an `<item type="id">` declaration.
			if (tn[0].equals("id")) out.append("\t<item type=\"id\" name=\"").append(tn[1]).append("\"/>\n");
		}
		// Overwrites the output file, encoded as UTF-8.
		Files.write(Paths.get(args[2]), out.append("</resources>\n").toString().getBytes("UTF-8"));
	}
}
