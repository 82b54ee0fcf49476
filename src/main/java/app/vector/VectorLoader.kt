/*
 * Turns Android vector drawable XML resources into Compose ImageVector objects. loadVector opens
 * the resource parser, moves to the root start tag and runs parseVector, closing the parser
 * whether or not parsing throws. parseVector creates a builder from the root, then reads element
 * after element until the end tag, and returns the built image with the states gathered by the
 * wrapping parser. vectorResource reloads only when the id changes.
 */
package app.vector

import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.util.Xml
import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import app.vectorxml.VectorXmlParser
import app.vectorxml.VectorXmlReader
import org.xmlpull.v1.XmlPullParserException

@Throws(XmlPullParserException::class)
internal fun parseVector(
    theme: Resources.Theme? = null,
    res: Resources,
    parser: XmlResourceParser,
): VectorResults.VectorResult {
    // The attribute set reads from the same parser, so its attributes always belong to whatever
    // node the parser currently sits on.
    val attributeSet = Xml.asAttributeSet(parser)
    val myParser = VectorXmlParser(parser)
    val builder = VectorXmlReader.createBuilder(parser=myParser, res=res,  theme=theme, attrs=attributeSet)

    // Reads one node per iteration until the parser reaches the end of the document
    var trimCount = 0
    while (!VectorXmlReader.isEndOfTag(parser)) {
        // The trimCount returned by each call is passed into the next one, which carries state
        // across elements.
        trimCount = VectorXmlReader.readElement(parser=myParser, res=res, attrs=attributeSet,  theme=theme, builder=builder, trimCount=trimCount)
        parser.next()
    }

    return VectorResults.VectorResult(
        builder.build(),
        myParser.getStates()
    )
}

@Composable
fun ImageVector.Companion.vectorResource(
    @DrawableRes id: Int,
): ImageVector {
    val context = LocalContext.current
    val res = context.resources
    val theme = context.theme
    // The key is only id, so a change of theme or resources with the same id reuses the cached
    // vector.
    return remember(id) {
        loadVector(theme, res, id)
    }
}

@Throws(XmlPullParserException::class)
fun ImageVector.Companion.loadVector(
    theme: Resources.Theme? = null,
    res: Resources,
    id: Int,
): ImageVector {
    val parser = res.getXml(id)
    try {
        VectorXmlReader.seekToStartTag(parser)
        return parseVector(theme, res, parser).imageVector
    } finally {
        // Runs on success and on exception, so the parser is released in both cases.
        parser.close()
    }
}
